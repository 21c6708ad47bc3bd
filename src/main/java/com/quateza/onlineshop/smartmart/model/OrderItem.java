/*
 * Holds one order for display: order and invoice numbers, status, total price as text, an edit
 * flag and three dates parsed from strings. The full constructor stores the text fields, then
 * parses each date with its own SimpleDateFormat and turns any failure into a null date, so
 * callers of the date getters must handle null. The formats are instance fields with setters, but
 * replacing one after construction does not reparse the dates already stored.
 */
package com.quateza.onlineshop.smartmart.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class OrderItem {

    /* Date formats used to parse the order dates */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * With three y letters SimpleDateFormat reads the year literally when parsing, so a four-digit
     * year is taken as written and a two-digit year is not moved into the current century.
     */
    private SimpleDateFormat estimatedArrivalTimeFormat = new SimpleDateFormat("dd/MM/yyy HH:mm", Locale.getDefault());
    private SimpleDateFormat actualArrivalTimeFormat = new SimpleDateFormat("dd/MM/yyy HH:mm", Locale.getDefault());

    /* Order number */
    private String orderNumber;

    /* Invoice number */
    private String invoiceNum;

    /* The estimated delivery time */
    private Date estimatedArrivalTime;

    /* Actual Delivery time or not delivered yet */
    private Date actualArrivalTime;

    /* Order date */
    private Date date;

    /* Order Status */
    private String status;

    /* Order total price */
    private String total;

    /* Display the order edit button, enabled/disabled */
    private boolean isEditable;

    /* Default constructor */
    public OrderItem() {}

    /* Constructor - Parse all the parameters to an order item instance */
    public OrderItem(final String orderNumber, final String invoiceNum, final String shipmentState, final String totalPrice,
                     final String estimatedArrivalTime, final String date, final String actualArrivalTime, final boolean isEditable) {
        // The field initializers have already built the three formats before this body runs, so
        // the parses below can use them.
        this();
        this.orderNumber = orderNumber;
        this.invoiceNum = invoiceNum;
        status = shipmentState;
        total = totalPrice;
        this.isEditable = isEditable;
        // Each date is parsed in its own try, so a bad string nulls only that date; catching
        // Exception turns any parse failure into null.
        try {
            // Parsing is lenient by default, so out-of-range parts such as month 13 roll over
            // instead of failing, and parse(String) reads from the start of the text and ignores
            // anything trailing.
            this.estimatedArrivalTime = estimatedArrivalTimeFormat.parse(estimatedArrivalTime);
        } catch (Exception e) {
            this.estimatedArrivalTime = null;
        }

        try {
            this.actualArrivalTime = actualArrivalTimeFormat.parse(actualArrivalTime);
        } catch (Exception e) {
            this.actualArrivalTime = null;
        }

        try {
            // Date-only pattern, so the parsed time of day is midnight in the default time zone.
            this.date = dateFormat.parse(date);
        } catch (Exception e) {
            this.date = null;
        }
    }

    /* Getters and Setters */
    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getInvoiceNum() {
        return invoiceNum;
    }

    public void setInvoiceNum(String invoiceNum) {
        this.invoiceNum = invoiceNum;
    }

    /**
     * The getter and setter names differ from the field: DeliveryTimeEstimate reads and writes
     * estimatedArrivalTime, and DeliveryTimeActual maps to actualArrivalTime.
     */
    public Date getDeliveryTimeEstimate() {
        return estimatedArrivalTime;
    }

    public void setDeliveryTimeEstimate(Date deliveryTime) {
        this.estimatedArrivalTime = deliveryTime;
    }

    public Date getDeliveryTimeActual() {
        return actualArrivalTime;
    }

    public void setDeliveryTimeActual(Date deliveryTime) {
        this.actualArrivalTime = deliveryTime;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String shipmentState) {
        this.status = shipmentState;
    }

    /**
     * Returns the unparsed price text given to the constructor or setter.
     */
    public String getTotalPrice() {
        return total;
    }

    public void setTotalPrice(String price) {
        this.total = price;
    }

    public SimpleDateFormat getDateFormat() {
        return dateFormat;
    }

    /**
     * Replacing a format affects only parsing done later; nothing in this class reparses the
     * stored dates, and the constructor has already used the old formats.
     */
    public void setDateFormat(SimpleDateFormat dateFormat) {
        this.dateFormat = dateFormat;
    }

    public SimpleDateFormat getEstimatedArrivalTimeFormat() {
        return estimatedArrivalTimeFormat;
    }

    public void setEstimatedArrivalTimeFormat(SimpleDateFormat estimatedArrivalTimeFormat) {
        this.estimatedArrivalTimeFormat = estimatedArrivalTimeFormat;
    }

    public SimpleDateFormat getActualArrivalTimeFormat() {
        return actualArrivalTimeFormat;
    }

    public void setActualArrivalTimeFormat(SimpleDateFormat actualArrivalTimeFormat) {
        this.actualArrivalTimeFormat = actualArrivalTimeFormat;
    }

    public boolean isEditable() {
        return isEditable;
    }

    public void setIsEditable(boolean isEditable) {
        this.isEditable = isEditable;
    }
}
