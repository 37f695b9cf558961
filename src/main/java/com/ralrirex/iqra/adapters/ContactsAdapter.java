package com.ralrirex.iqra.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.activities.SubGreetingsActivity;

import java.util.ArrayList;

/**
 * Numbers added to a greeting. Each row's remove button carries its number as tag and the
 * activity as click listener, which removes the number from the list.
 */
public class ContactsAdapter extends ArrayAdapter<String> {

    private SubGreetingsActivity activity;

    public ContactsAdapter(SubGreetingsActivity activity, ArrayList<String> listContacts) {
        super(activity, R.layout.item_contact, listContacts);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null)
            row = LayoutInflater.from(activity).inflate(R.layout.item_contact, parent, false);

        TextView contactNumber = (TextView) row.findViewById(R.id.contact_number);
        ImageView removeContact = (ImageView) row.findViewById(R.id.remove_contact);
        contactNumber.setText(getItem(position));
        removeContact.setTag(getItem(position));
        removeContact.setOnClickListener(activity);
        return row;
    }
}
