/*
 * Shows a modal grid of booking time points and returns the one the user picks. The caller fills
 * the grid with setContentList and registers a DialogJzTimeListener. Tapping a cell stores that
 * BookingTableData and gives its position to the inner adapter, which redraws so only that cell is
 * highlighted. OK will not proceed while the adapter index is still -1; otherwise it hands the
 * stored entry to the listener and closes. The close icon only dismisses, and touches outside the
 * dialog do not close it.
 */
package com.ixtevia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtevia.entity.BookingTableData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.utils.ToastUtil;

import java.util.List;

public class DialogJzTime extends Dialog implements View.OnClickListener {
    private ImageView iv_cancel;
    private Button btn_ok;
    private GridView mGridView;
    private MyAdapter adapter;

    /**
     * Entry from the last tapped cell. Only the OK branch reads it, and that branch checks the
     * adapter index first, so it is not passed on while nothing has been tapped.
     */
    private BookingTableData bookingTableData;
    private TextView tv_title;

    public DialogJzTime(Context context) {
        super(context, R.style.dialog_alert);
        View v = getLayoutInflater().inflate(R.layout.dialog_jztime, null);
        setContentView(v);
        setCanceledOnTouchOutside(false);
        iv_cancel = v.findViewById(R.id.iv_cancel);
        btn_ok = v.findViewById(R.id.btn_ok);
        mGridView= v.findViewById(R.id.mGridView);
        tv_title= v.findViewById(R.id.tv_title);


        adapter = new MyAdapter(context);
        mGridView.setAdapter(adapter);

        initListener();


    }

    private void initListener() {
        iv_cancel.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        mGridView_setOnItemClickListener();
    }
    private void mGridView_setOnItemClickListener() {
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads from the same list the adapter renders, so position matches the tapped
                // cell. The index update then triggers a redraw that moves the highlight.
                bookingTableData = adapter.getContentList().get(position);
                adapter.setIndex(position);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cancel:
                dismiss();
                break;
            case R.id.btn_ok:
                // With no listener set, OK neither reports nor dismisses, so the dialog stays
                // open.
                if (mDialogJzTimeListener != null){
                    // -1 is the adapter's initial value for nothing selected. An error toast asks
                    // the user to pick a time, and the dialog stays open.
                    if (adapter.getIndex()==-1){
                        ToastUtil.showToastError("请选择预约时间点");
                        return;
                    }
                    mDialogJzTimeListener.onDialogJzTimeListener(bookingTableData);
                    dismiss();
                }

                break;
            default:
                break;
        }

    }
    /**
     * Overrides Dialog's title so the text goes into the layout's own title view instead of a
     * window title.
     */
    @Override
    public void setTitle(CharSequence title) {
        tv_title.setText(title);
    }
    public void setContentList(List<BookingTableData> contentList){
        adapter.setContentList(contentList);
    }

    private DialogJzTimeListener mDialogJzTimeListener;
    public void setonDialogJzTimeListener(DialogJzTimeListener mDialogJzTimeListener){
        this.mDialogJzTimeListener = mDialogJzTimeListener;
    }

    public interface DialogJzTimeListener{
        void onDialogJzTimeListener(BookingTableData bookingTableData);
    }



    /**
     * Grid adapter over BookingTableData items. index holds the highlighted position, and both
     * setters call notifyDataSetChanged so the grid redraws at once.
     */
    private class MyAdapter extends BaseAdapter {
        private List<BookingTableData> bookingTableDatas;
        private int index = -1;
        private Context context;
        public MyAdapter(Context context){
            this.context = context;
        }
        @Override
        public int getCount() {
            // A null list, as before setContentList is called, counts as empty, so the grid shows
            // no cells.
            return bookingTableDatas==null ? 0:bookingTableDatas.size();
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
        public View getView(int position, View arg1, ViewGroup arg2) {
            // Reuses the recycled cell's ViewHolder when arg1 is passed in, and inflates only when
            // arg1 is null.
            ViewHolder holder = null;
            if (arg1 == null) {
                arg1  = LayoutInflater.from(context).inflate(R.layout.dialog_jztime_item, null);
                holder = new ViewHolder();
                holder.tv_content = arg1.findViewById(R.id.tv_content);
                arg1.setTag(holder);
            } else {
                holder = (ViewHolder) arg1.getTag();
            }
            BookingTableData bookingTableData = bookingTableDatas.get(position);
            holder.tv_content.setText(bookingTableData.getTimePoint());
            // Colours are set in both branches because a recycled cell may still carry the
            // highlight from another position.
            if (index == position) {
                holder.tv_content.setBackgroundColor(Color.parseColor("#1887f4"));
                holder.tv_content.setTextColor(0xFFFFFFFF);
            } else {
                holder.tv_content.setBackgroundColor(Color.parseColor("#FFe6e6e6"));
                holder.tv_content.setTextColor(Color.parseColor("#ff333333"));
            }
            return arg1;
        }



        class ViewHolder {
            public TextView tv_content;
        }

        public void setContentList(List<BookingTableData> contentList) {
            this.bookingTableDatas = contentList;
            notifyDataSetChanged();

        }
        public List<BookingTableData> getContentList() {
            return bookingTableDatas;
        }

        public void setIndex(int index) {
            this.index = index;
            notifyDataSetChanged();
        }
        public int getIndex() {
            return index;
        }
    }
}
