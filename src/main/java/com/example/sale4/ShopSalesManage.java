package com.example.sale4;

import android.app.Activity;
import android.os.Bundle;

public class ShopSalesManage extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_sales_manage);
	}
}
