/*
 * Static helpers for Robolectric job tests. They start the next screen from the intent an activity
 * launched, read and tap ListView rows, and join a view tree's text into one string. They also
 * drive a DatePickerDialog to an ISO date and read a patient's fee from the payment server over
 * HTTP GET. Row arguments are item indexes, and each row helper adds getHeaderViewsCount() itself.
 */
package com.ixtevia.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtevia.JobSupport;
import com.ixtevia.http.HttpUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

/** Steps the home services' job tests share: following screens, list rows, dates, the balance. */
public class JobScreens {

    /**
     * setup() runs the whole create-start-resume sequence, so the returned activity is already on
     * screen.
     */
    public static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
        return Robolectric.buildActivity(cls, JobSupport.started(from, cls)).setup().get();
    }

    public static int rows(ListView list) {
        // Only item rows are counted, so headers and footers are taken off. An adapter of 7 with
        // one header and one footer gives 5, and a list with no adapter gives 0.
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    public static View rowView(ListView list, int i) {
        // getView with a null convertView builds a fresh row on each call, not the child that is
        // laid out on screen.
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    public static String row(ListView list, int i) {
        return texts(rowView(list, i));
    }

    public static int indexOf(ListView list, String text) {
        // Returns the first row whose joined text contains the substring, or -1 if no row does.
        for (int i = 0; i < rows(list); i++) {
            if (row(list, i).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    public static View inRow(ListView list, String text, int id) {
        // Expects some row to contain the text.
        return rowView(list, indexOf(list, text)).findViewById(id);
    }

    public static void tap(ListView list, int i) {
        // The click position and the id are both the adapter position, which includes headers.
        int position = i + list.getHeaderViewsCount();
        list.performItemClick(rowView(list, i), position, position);
    }

    public static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        // A view that is neither a TextView nor a ViewGroup adds nothing, so it yields "".
        StringBuilder b = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String t = texts(((ViewGroup) view).getChildAt(i));
            // Separators go only between non-empty parts, so children "A", "" and "B" join as "A |
            // B".
            b.append(b.length() > 0 && !t.isEmpty() ? " | " : "").append(t);
        }
        return b.toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String day(int days) {
        return LocalDate.now().plusDays(days).toString();
    }

    public static void pickDate(View button, String date) {
        button.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Expects the padded ISO yyyy-MM-dd form that day() returns.
        LocalDate d = LocalDate.parse(date);
        // DatePickerDialog months are zero-based, so month 3 of the parsed date is passed as 2.
        dialog.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the positive button posted to the main looper, so the date has reached the
        // screen when the method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static double balance(String pPatientID) throws Exception {
        // Asks by patient ID with conditionType "3", then reads Fee from the GetPatientInfo_Result
        // object.
        List<NameValuePair> params = Arrays.<NameValuePair>asList(new BasicNameValuePair("patientID", pPatientID),
                new BasicNameValuePair("conditionType", "3"));
        String answer = HttpUtils.getString("http://pay.hospital.example:6063/api/UserManage/GetPatientInfoList",
                params, HttpUtils.RequestMethod.GET);
        return new JSONObject(answer).getJSONObject("GetPatientInfo_Result").getDouble("Fee");
    }
}
