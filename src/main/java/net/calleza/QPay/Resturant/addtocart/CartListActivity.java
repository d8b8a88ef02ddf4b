package net.calleza.QPay.Resturant.addtocart;

import net.calleza.QPay.Resturant.checkout.CheckOutActivity;

/**
 * The cart screen opened from the menu's cart badge. The cart list, its totals and the order
 * flow are those of CheckOutActivity, whose CheckOutFragment lists the rows of the cart table.
 */
public class CartListActivity extends CheckOutActivity {
}
