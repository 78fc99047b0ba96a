package com.test.prod.com.dailylootdeals;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class AboutUs extends AppCompatActivity {
    private AdView mAdView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_about_us);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        TextView mTv=findViewById(R.id.textView2);
        // Html.fromHtml collapses the literal newline characters in the joined string into spaces,
        // so the visible line breaks come only from the br and p tags.
        mTv.setText(Html.fromHtml("<p>BARGAINBOX (Copyright &#169; 2016) has been delivering best results since we opened in 2016. Our goal is to provide both a superior deals and maximize daily savings for our customers.We provide daily updates on daily loots and deals like pomo codes,free mobile recharges,coupon codes and many other exciting offers.You donot need to visit any other sites as it features:-</p>&#8226; Promo Code and Coupon<br/>\n" +
                "&#8226; Loot Deals<br/>\n" +
                "&#8226; Free Discount and Recharges<br/>&#8226; Free Giveaways<br/>&#8226; Customer Support <br/>Presented By :<a href='www.bargainbox.example'>www.bargainbox.example</a>"));
    }
}
