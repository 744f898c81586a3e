/*
 * Supplies a Spinner with the names of IClass entries. getView and getDropDownView both go through
 * bindName, which inflates the platform's spinner row layouts and sets each row's text to the
 * class name.
 */
package com.rentalio.customui.sharingSetting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentalio.customui.interfaces.IClass;
import com.rentalio.customui.interfaces.ISharingSettingListner;

import java.util.ArrayList;

/**
 * Class names for the class spinner of the sharing settings screen.
 */
public class ClassesSpinnerAdapter extends BaseAdapter {

    private Context context;
    private ISharingSettingListner listener;
    /**
     * Starts empty so that getCount returns 0 before setData is called.
     */
    private ArrayList<IClass> classes = new ArrayList<IClass>();

    public ClassesSpinnerAdapter(Context context, ISharingSettingListner listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Replaces the list reference without copying it or notifying the spinner. A null list makes
     * getCount throw.
     */
    public void setData(ArrayList<IClass> classes) {
        this.classes = classes;
    }

    @Override
    public int getCount() {
        return classes.size();
    }

    @Override
    public Object getItem(int position) {
        return classes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row's place, not the class.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindName(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindName(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    private View bindName(int position, View convertView, ViewGroup parent, int layoutId) {
        // Reused rows skip inflation. The cast holds because both platform layouts have a TextView
        // as their root.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        ((TextView) convertView).setText(classes.get(position).getName());
        return convertView;
    }
}
