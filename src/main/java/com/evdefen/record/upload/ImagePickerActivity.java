/*
 * Screen that only shows the activity_image_picker layout; it keeps no state and defines no
 * handlers of its own.
 */
package com.evdefen.record.upload;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evdefen.record.R;

public final class ImagePickerActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker);
    }
}
