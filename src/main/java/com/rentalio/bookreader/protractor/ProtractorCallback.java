package com.rentalio.bookreader.protractor;

import com.rentalio.bookreader.EquationEditor.EqButtonClickListener;

/**
 * A view that opens the equation editor from the shared equation button.
 */
public interface ProtractorCallback extends EqButtonClickListener {
}
