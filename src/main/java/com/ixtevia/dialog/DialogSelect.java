/*
 * Lets the user pick one string from a list and reports both the string and its position to a
 * DialogSelectListener. The options live in the array field, which the inner adapter reads
 * directly, so row count and row text follow whatever array holds. One constructor starts with no
 * options and a fixed default title; the other takes options and a title and uses a different
 * dialog style. Tapping a row reports it and dismisses, and the cancel text dismisses without a
 * callback.
 */
package com.ixtevia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtevia.hebei.main.R;

public class DialogSelect extends Dialog implements View.OnClickListener {
    private TextView tv_cancel;
    private TextView tv_title;
    private ListView lv_select;
    private lv_Adapter lv_adapter;
    private Context context;
    private DialogSelectListener listener;
    /**
     * Shared by the adapter and the item-click handler; null means no rows.
     */
    private String[] array;

    /**
     * Leaves array null, so the list stays empty until setContentArray supplies options.
     */
    public DialogSelect(Context context, DialogSelectListener listener) {
        super(context, R.style.dialog_alert);
        this.context = context;
        this.listener = listener;

        View v = ((LayoutInflater) this.context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.dialog_select_list, null);
        setContentView(v);

        initView(v);
        initData();
        setListener();
    }
    public DialogSelect(Context context,String[] array,String title,DialogSelectListener listener) {
        // Uses MyDialogStyle instead of dialog_alert, so the two constructors differ in look as
        // well as in content.
        super(context, R.style.MyDialogStyle);
        this.context = context;
        this.listener = listener;
        this.array = array;
        View v = ((LayoutInflater) this.context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.dialog_select_list, null);
        setContentView(v);

        initView(v);
        initData(title);
        setListener();
    }

    private void setListener() {
        tv_cancel.setOnClickListener(this);
        lv_select_onitem_Listener();
    }

    /**
     * Both initData overloads create the adapter, so lv_adapter is set by the end of either
     * constructor and setContentArray can notify it.
     */
    private void initData() {
        tv_title.setText("操作");
        lv_adapter = new lv_Adapter();
        lv_select.setAdapter(lv_adapter);
    }
    private void initData(String title) {
        tv_title.setText(title);
        lv_adapter = new lv_Adapter();
        lv_select.setAdapter(lv_adapter);
    }

    private void initView(View v) {
        tv_title = v.findViewById(R.id.tv_title);
        tv_cancel = v.findViewById(R.id.tv_cancel);
        lv_select = v.findViewById(R.id.lv_select);
    }

    private void lv_select_onitem_Listener() {
        lv_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // position comes from a row the adapter built from the same array, so it is in
                    // range. The listener runs before dismiss.
                    listener.onItem(array[position],position);
                }
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }
    public void setContentArray(String[] array){
        this.array = array;
        // Swapping the reference alone would not refresh the list; notifying the adapter redraws
        // the rows from the new array.
        lv_adapter.notifyDataSetChanged();
    }

    private class lv_Adapter extends BaseAdapter{
        @Override
        public int getCount() {
            return array ==null? 0:array.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder = null;
            if (view == null) {
                // Rows are inflated only when no recycled view is passed in; recycled rows reuse
                // their tagged ViewHolder.
                view = View.inflate(context, R.layout.dialog_select_list_item, null);
                holder = new ViewHolder();
                holder.tv_select = view.findViewById(R.id.tv_select);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.tv_select.setText(array[position]);
            return view;
        }

    }
    class ViewHolder {
        public TextView tv_select;
    }


    public void setTitle(String title){
        tv_title.setText(title);
    }



}
