/*
 * Shows NamedValue items as rows with a check box and keeps each item's enabled flag in step with
 * its box. Rows are recycled through a ViewHolder kept in the row's tag. Each box carries its
 * current item as its own tag, so the shared CheckBoxClickListener writes each click into that
 * item.
 */
package app.callbacks;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import br.com.quadelix.max_vendas.ActivitySelecionarVendas;
import br.com.quadelix.max_vendas.R;

import java.util.ArrayList;

public final class SelectableSalesAdapter extends ArrayAdapter {
    /**
     * A copy of the list given at construction. getView reads rows from this copy, not from the
     * adapter's own list.
     */
    public final ArrayList allItems = new ArrayList();
    public final ActivitySelecionarVendas activity;


    public SelectableSalesAdapter(ActivitySelecionarVendas activity, ActivitySelecionarVendas context, ArrayList list) {
        super(context, R.layout.list_item_vendanome, list);
        this.activity = activity;
        this.allItems.addAll(list);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        Log.v("ConvertView", String.valueOf(position));

        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.list_item_vendanome, null);
            holder = new ViewHolder();
            holder.subtitle = (TextView)convertView.findViewById(R.id.subtitle);
            holder.checkBox = (CheckBox)convertView.findViewById(R.id.checkBox1);
            convertView.setTag(holder);
            // Attached once per inflated row. It finds its item through the box tag, which is
            // refreshed on every bind.
            holder.checkBox.setOnClickListener(new CheckBoxClickListener());
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        NamedValue namedValue = (NamedValue)this.allItems.get(position);
        holder.subtitle.setText(" (" + namedValue.name + ")");
        holder.checkBox.setText(namedValue.value);
        holder.checkBox.setChecked(namedValue.enabled);
        holder.checkBox.setTag(namedValue);
        return convertView;
    }
}
