package com.op.android.net;

/**
 * Stand-in for the card payment SDK's OPServerResponse, which no registry serves here: the
 * gateway's answer to a completed payment. None is ever made here, and the app reads nothing from
 * it.
 */
public class OPServerResponse
{
}
