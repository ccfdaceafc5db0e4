package com.sk.weichat.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.sk.weichat.R;

/**
 * The main screen: a content area above a bottom tab bar.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
