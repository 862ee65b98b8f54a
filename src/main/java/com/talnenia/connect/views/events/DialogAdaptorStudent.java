/*
 * Adapter that turns a list of Dialogpojo items into card rows for a list widget. Tapping a card
 * opens EventDetailsActivity with that item's fields. The count, the items and the ids all come
 * straight from the list given to the constructor, so that list must not be null, and each id
 * equals its position.
 */
package com.talnenia.connect.views.events;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.connect.talnenia.R;

import java.util.ArrayList;

class DialogAdaptorStudent extends BaseAdapter {

    private Activity context;
    private ArrayList<Dialogpojo> alCustom;
    Activity activity;

    private String sturl;

    public DialogAdaptorStudent(Activity context,  ArrayList<Dialogpojo> alCustom) {
        this.context = context;
        this.alCustom = alCustom;
    }


    @Override
    public int getCount() {
        return alCustom.size();
    }

    @Override
    public Object getItem(int position) {
        return alCustom.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Every call inflates a new row from row_addapt and fills it from the item at position.
        LayoutInflater in = context.getLayoutInflater();
        View row = in.inflate(R.layout.row_addapt, null, true);
        TextView tvName=row.findViewById(R.id.tv_name);
        TextView tvType=row.findViewById(R.id.tv_type);
        TextView tvDesc=row.findViewById(R.id.tv_desc);
        TextView tvClass=row.findViewById(R.id.tv_class);

        CardView cdLayoutMain = row.findViewById(R.id.cdLayoutMain);
        tvName.setText(alCustom.get(position).getTitles());
        tvType.setText(alCustom.get(position).getSubjects());

        // tvClass, not tvDesc, receives the item's descripts text.
        tvClass.setText(alCustom.get(position).getDescripts());

        cdLayoutMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The extras use the keys title, type, desc and joininglink, and the receiving
                // activity must read the same keys. The item is looked up again at click time
                // through the captured position, so the list must not shrink while these rows are
                // on screen.
                Intent i = new Intent(context, EventDetailsActivity.class);

                i.putExtra("title", alCustom.get(position).getTitles());
                i.putExtra("type", alCustom.get(position).getSubjects());
                i.putExtra("desc", alCustom.get(position).getDescripts());
                i.putExtra("joininglink", alCustom.get(position).getJoinUrl());
                context.startActivity(i);


            }
        });


        return row;
    }


}
