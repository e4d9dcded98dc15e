/*
 * Stand-in for the bigkoo SnappingStepper library (not served by any registry): told when the user
 * steps the value.
 */
package com.bigkoo.snappingstepper.listener;

import android.view.View;

public interface SnappingStepperValueChangeListener {

    void onValueChange(View view, int value);
}
