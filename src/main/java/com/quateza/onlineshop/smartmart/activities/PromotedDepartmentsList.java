package com.quateza.onlineshop.smartmart.activities;

/**
 * The departments screen of Menu > promotions. The menu starts it with promoType=true, so a leaf
 * department opens its promotions instead of its products.
 */
public class PromotedDepartmentsList extends DepartmentsListViewActivity {
}
