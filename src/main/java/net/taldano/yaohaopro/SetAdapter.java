/*
 * Binds each SetBean to a row of the layout passed at construction. A recycled row is reused when
 * the list offers one, and a new row is inflated otherwise.
 */
package net.taldano.yaohaopro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.taldano.yaohaopro.bean.SetBean;

/**
 * Menu rows of the settings tab: icon and name.
 */
public class SetAdapter extends ArrayAdapter<SetBean> {
    private final int resourceId;

    public SetAdapter(Context context, int resource, List<SetBean> objects) {
        super(context, resource, objects);
        resourceId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating with the parent but without attaching gives the row the parent's layout params
        // while leaving it to the list to add the row.
        View view = convertView != null ? convertView
            : LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
        SetBean setBean = getItem(position);
        ((ImageView) view.findViewById(R.id.icon)).setImageResource(setBean.iconId);
        ((TextView) view.findViewById(R.id.name)).setText(setBean.menuName);
        return view;
    }
}
