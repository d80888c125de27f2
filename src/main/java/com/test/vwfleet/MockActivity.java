/*
 * Shows the layout_list layout and nothing else; it keeps no state and has no behaviour.
 */
package com.test.vwfleet;

import android.app.Activity;
import android.os.Bundle;

public class MockActivity extends Activity  {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list);

    }

}
