/*
 * Shows the meal cart as a full-screen, dimmed popup. Its expandable list holds one group per
 * entry of the static BookDinnerSelect.balanceAccountDatas, and each group's set meals followed by
 * its sub set meals as children. Plus and minus taps from the adapter change an item's count
 * within 1 to 100 and move the static BookDinnerSelect.Count and OrderAmount by one unit price. A
 * delete tap stores the item's positions and asks for confirmation, then onOK removes the item and
 * subtracts its whole line total. Every dismissal, whether by touch, view_top or the submit
 * button, notifies the single registered listener through the dismiss listener.
 */
package com.ixtevia.popuwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;

import com.ixtevia.adapter.BalanceAccountsAdapter;
import com.ixtevia.dialog.DialogOK;
import com.ixtevia.dialog.DialogOKListener;
import com.ixtevia.entity.SetMeal;
import com.ixtevia.entity.SubSetMeal;
import com.ixtevia.hebei.main.R;
import com.ixtevia.home.bookdinner.BookDinnerSelect;
import com.ixtevia.utils.StringUtils;
import com.ixtevia.widget.RippleView;

import java.util.List;

public class MyCarsPb extends PopupWindow implements
        DialogOKListener, RippleView.onRippleViewClickListener, View.OnClickListener {
    private Activity context;
    private ExpandableListView mExpandableListView;

    private RippleView mtv_submit;

    private BalanceAccountsAdapter adapter;

    private View view_top;


    private onMyCarsPbOkListener listener;

    /**
     * Confirmation dialog for deletion; its onOK and onCancel callbacks come back to this class.
     */
    private DialogOK dialogOK;
    /**
     * Positions of the item awaiting delete confirmation. The adapter's delete callback saves them
     * and onOK reads them, using the combined child index explained in
     * setOnSubBookAddORSubtractListener.
     */
    private int groupPosition;
    private int childPosition;


    public MyCarsPb(Activity mContext) {
        super(mContext);
        this.context = mContext;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View mMenuView = inflater.inflate(R.layout.pb_mycarspb, null);

        initView(mMenuView);
        initData();
        setListener();

        this.setContentView(mMenuView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x60000000);
        this.setBackgroundDrawable(dw);
        this.setOutsideTouchable(true);
        // The root consumes every touch that reaches it. Lifting a finger below layout_main's
        // bottom edge dismisses the popup, which in turn fires the listener set in
        // setOnDismissListener2.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = mMenuView.findViewById(R.id.layout_main).getBottom();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y > height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    private void initView(View mMenuView) {
        view_top = mMenuView.findViewById(R.id.view_top);
        mtv_submit = mMenuView.findViewById(R.id.mtv_submit);
        mExpandableListView = mMenuView.findViewById(R.id.mExpandableListView);
    }

    private void initData() {
        dialogOK = new DialogOK(context, this);
        dialogOK.setContent("确定删除吗？");
        
        adapter = new BalanceAccountsAdapter(context);
        mExpandableListView.setAdapter(adapter);
        // Expands the groups once for whatever the cart holds at construction; show refreshes
        // again because the static data can change between showings.
        expandGroup();
    }

    private void setListener() {
        view_top.setOnClickListener(this);
        mtv_submit.setonRippleViewClickListener(this);
        setOnDismissListener2();
        setOnDeleteSubBookDeleteListener();
        setOnSubBookAddORSubtractListener();
        setOnGroupClickListener();
    }

    private void setOnGroupClickListener() {
        // Returning true consumes group clicks, so tapping a header never collapses it and its
        // children stay visible.
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

    }

    /**
     * Collapses every group, then expands every group, so all current groups end up open whatever
     * their earlier state. This also holds after a group was removed and the indexes shifted.
     */
    private void expandGroup() {
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            mExpandableListView.collapseGroup(i);
        }
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            mExpandableListView.expandGroup(i);
        }
    }


    private void setOnSubBookAddORSubtractListener() {
        adapter.setOnSubBookAddORSubtractListener(new BalanceAccountsAdapter.OnSubBookAddORSubtractListener() {
            @Override
            public void SubBookAddORSubtractListener(int groupPosition, int childPosition, int type) {

                // A group's children are its set meals first, then its sub set meals, so start
                // splits the combined index: with 2 set meals, child 3 is sub set meal 1.
                int start = BookDinnerSelect.balanceAccountDatas.get(groupPosition).getSetMeals().size();
                // type: 0 减少，1 增加
                if (type == 0) {
                    if (childPosition < start) {
                        SetMeal setMeal = BookDinnerSelect.balanceAccountDatas.get(groupPosition).getSetMeals().get(childPosition);
                        int count = setMeal.getCount();
                        // Minus stops at 1, since removal goes through the delete confirmation
                        // instead. Each step changes Count by 1 and OrderAmount by one unit price:
                        // a count of 3 at price 12.5 becomes 2 and the amount drops by 12.5.
                        if (count > 1) {
                            count--;

                            BookDinnerSelect.Count--;
                            String price = StringUtils.getString(setMeal.getPrice());
                            BookDinnerSelect.OrderAmount = StringUtils.BdSubtract(String.valueOf(BookDinnerSelect.OrderAmount) ,price);

                            setMeal.setCount(count);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        SubSetMeal subSetMeal = BookDinnerSelect.balanceAccountDatas.get(groupPosition).getSubSetMeals().get(childPosition - start);
                        int count = subSetMeal.getCount();
                        if (count > 1) {
                            count--;

                            BookDinnerSelect.Count--;
                            String price = StringUtils.getString(subSetMeal.getPrice());
                            BookDinnerSelect.OrderAmount =  StringUtils.BdSubtract(String.valueOf(BookDinnerSelect.OrderAmount) ,price);

                            subSetMeal.setCount(count);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else if (type == 1) {
                    if (childPosition < start) {
                        SetMeal setMeal = BookDinnerSelect.balanceAccountDatas.get(groupPosition).getSetMeals().get(childPosition);
                        int count = setMeal.getCount();
                        // Plus stops at 100, so this popup never raises a count above 100. The
                        // amount rises by one unit price through BdAdd, applied to the string
                        // forms of the old amount and the price.
                        if (count < 100) {
                            count++;

                            BookDinnerSelect.Count++;
                            String price = StringUtils.getString(setMeal.getPrice());
                            BookDinnerSelect.OrderAmount =  StringUtils.BdAdd(String.valueOf(BookDinnerSelect.OrderAmount) ,price);

                            setMeal.setCount(count);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        SubSetMeal subSetMeal = BookDinnerSelect.balanceAccountDatas.get(groupPosition).getSubSetMeals().get(childPosition - start);
                        int count = subSetMeal.getCount();
                        if (count < 100) {
                            count++;
                            BookDinnerSelect.Count++;
                            String price = StringUtils.getString(subSetMeal.getPrice());
                            BookDinnerSelect.OrderAmount =  StringUtils.BdAdd(String.valueOf(BookDinnerSelect.OrderAmount) ,price);

                            subSetMeal.setCount(count);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    private void setOnDeleteSubBookDeleteListener() {
        adapter.setOnDeleteSubBookDeleteListener(new BalanceAccountsAdapter.OnDeleteSubBookDeleteListener() {
            @Override
            public void DeleteSubBookDeleteListener(int groupPosition, int childPosition) {
                // Only the positions are saved here. The item is removed in onOK after the user
                // confirms, so a cancel leaves the cart unchanged.
                MyCarsPb.this.groupPosition = groupPosition;
                MyCarsPb.this.childPosition = childPosition;
                dialogOK.show();
            }
        });
    }

    private void setOnDismissListener2() {
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.MyCarsPbOkListener();
                }
            }
        });
    }

    private void setData() {
        adapter.notifyDataSetChanged();
        expandGroup();
    }

    @Override
    public void onOK() {
        // Removes the item first, then reads its count and price from the removed object. The line
        // total is count times price, so 3 at 12.5 gives 37.5, and that total and the count are
        // taken off OrderAmount and Count at the end.
        int start = BookDinnerSelect.balanceAccountDatas.get(groupPosition).getSetMeals().size();
        int count;
        float price2;
        if (childPosition < start) {
            SetMeal setMeal = BookDinnerSelect.balanceAccountDatas.get(groupPosition).getSetMeals().remove(childPosition);
            count = setMeal.getCount();
            String price = StringUtils.getString(setMeal.getPrice());
            price2 = StringUtils.BdMul(String.valueOf(count) ,price);

            // Reset after the total has been read, so the removed object holds a count of 1 again.
            setMeal.setCount(1);
        } else {
            SubSetMeal subSetMeal = BookDinnerSelect.balanceAccountDatas.get(groupPosition).getSubSetMeals().remove(childPosition - start);
            count = subSetMeal.getCount();
            String price = StringUtils.getString(subSetMeal.getPrice());
            price2 = StringUtils.BdMul(String.valueOf(count) ,price);

            subSetMeal.setCount(1);
        }

        List<SetMeal> list1 = BookDinnerSelect.balanceAccountDatas.get(groupPosition).getSetMeals();
        List<SubSetMeal> list2 = BookDinnerSelect.balanceAccountDatas.get(groupPosition).getSubSetMeals();
        // A group left with neither set meals nor sub set meals is removed as a whole, which
        // shifts the later group indexes; expandGroup below reopens every group at its new index.
        if (StringUtils.isEmpty(list1) && StringUtils.isEmpty(list2)) {
            BookDinnerSelect.balanceAccountDatas.remove(groupPosition);
        }

        adapter.notifyDataSetChanged();
        expandGroup();

        BookDinnerSelect.OrderAmount = StringUtils.BdSubtract(String.valueOf(BookDinnerSelect.OrderAmount) ,String.valueOf(price2));
        BookDinnerSelect.Count -= count;
    }

    /**
     * Cancel needs no work, because nothing in the cart was touched before confirmation.
     */
    @Override
    public void onCancel() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_top:
                // view_top acts as a tap area that only dismisses, which still fires the dismiss
                // listener.
                dismiss();
                break;
        }
    }

    @Override
    public void RippleViewClickListener(View view) {
        switch (view.getId()) {
            case R.id.mtv_submit:
                if (listener != null) {
                    listener.MyCarsPbOkListener();
                }
                dismiss();
                break;
        }

    }

    public void setonMyCarsPbOkListener(MyCarsPb.onMyCarsPbOkListener li) {
        this.listener = li;
    }

    /**
     * 以下拉方式显示popupwindow
     */
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            // 以下拉方式显示popupwindow
            this.showAsDropDown(parent, parent.getLayoutParams().width / 2, 20);
        } else {
            this.dismiss();
        }
    }

    /**
     * 显示popupWindow
     */
    public void show() {
        if (!this.isShowing()) {
            // Centers the popup over the first child of the activity's content view, then
            // refreshes the list and expansion, because the static cart may have changed since the
            // adapter was last notified.
            ViewGroup parent = context.findViewById(android.R.id.content);
            this.showAtLocation(parent.getChildAt(0), Gravity.CENTER, 0, 0);
            setData();
        } else {
            this.dismiss();
        }
    }

    /**
     * Callback with no arguments, fired when the cart popup closes or the submit button is
     * pressed; the edited cart itself stays in BookDinnerSelect's static fields.
     */
    public interface onMyCarsPbOkListener {
        void MyCarsPbOkListener();
    }
}
