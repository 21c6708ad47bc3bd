package com.quateza.onlineshop.smartmart.model;

/**
 * The brands of a department, as kept by OnlineShop. No member of it is used.
 */
public class DepartmentBrands
{
}
