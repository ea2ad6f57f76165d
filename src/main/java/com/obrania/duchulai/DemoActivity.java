/*
 * Shows the demo layout and runs the inherited Minit setup with its second argument set to true.
 */
package com.obrania.duchulai;

import android.os.Bundle;

public class DemoActivity extends MActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);
        Minit(this, true);

    }
}
