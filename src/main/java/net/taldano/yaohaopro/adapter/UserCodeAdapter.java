/*
 * Keeps its own copy of the codes and inflates a user_code_item row for each one. Each row's
 * search button reports the row's position to the single registered listener. The caller maps that
 * position back into the list it last passed to addItem.
 */
package net.taldano.yaohaopro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.taldano.yaohaopro.R;
import net.taldano.yaohaopro.huawei.UserCode;

/**
 * Rows of the user's codes: name, code and a search button.
 */
public class UserCodeAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<UserCode> mList = new ArrayList<>();
    private onSearchButtonClickListener mListener;

    public UserCodeAdapter(Context context) {
        mContext = context;
    }

    public void SetOnSearchButtonClickListener(onSearchButtonClickListener listener) {
        mListener = listener;
    }

    /**
     * Replaces the rows, so a position indexes the list handed in.
     */
    public void addItem(List<UserCode> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a different code after the next addItem
        // call.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
            : LayoutInflater.from(mContext).inflate(R.layout.user_code_item, parent, false);
        UserCode userCode = mList.get(position);
        ((TextView) view.findViewById(R.id.name)).setText(userCode.getName());
        ((TextView) view.findViewById(R.id.code)).setText(userCode.getCode());
        // A recycled row gets a fresh listener on every bind, so the captured position is the
        // row's current one, not the one it was first built for.
        view.findViewById(R.id.searchButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.ClickListener(position);
            }
        });
        return view;
    }

    public interface onSearchButtonClickListener {
        void ClickListener(int position);
    }
}
