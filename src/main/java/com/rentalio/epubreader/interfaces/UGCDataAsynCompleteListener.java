package com.rentalio.epubreader.interfaces;

import com.rentalio.customui.datamodel.HighlightVO;

import java.util.ArrayList;

/**
 * Receives the highlights loaded in the background.
 */
public interface UGCDataAsynCompleteListener {
    void onTaskCompleted(ArrayList<HighlightVO> highlights);
}
