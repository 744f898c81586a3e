/*
 * Three callbacks for pen marks, each passing the PentoolVO concerned: drawn, undone, or picked
 * for deletion.
 */
package com.rentalio.commons.listener;

import com.rentalio.customui.datamodel.PentoolVO;

public interface PenMarkerEventListner {

    void onPenSelectedForDeletion(PentoolVO pentoolVO);

    void onPenDrawCompleted(PentoolVO pentoolVO);

    void onPenUndoCompleted(PentoolVO pentoolVO);
}
