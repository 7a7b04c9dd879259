/*
 * Shows a list of IncomeInfo records for the signed-in user, and the "state" extra decides which
 * server request fills it: "income" uses requestBalanceDetailList, and any other value uses
 * requestCouponDetailList. onCreate binds the views, then initView picks the request and arms the
 * date-picker icon. Picking a date in the DatePickerDialog overwrites the shared
 * frommYear/frommMonth/frommDay fields and turns them into date_str. It then empties the current
 * list and sends the same request again. Each successful response replaces the list field and
 * builds a new IncomeAdapter, which reads that field directly.
 */
package com.galvafen.travelcontract.ui.personal;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvafen.travelcontract.BaseApplication;
import com.galvafen.travelcontract.R;
import com.galvafen.travelcontract.entity.IncomeInfo;
import com.galvafen.travelcontract.ui.base.BaseActivity;
import com.galvafen.travelcontract.utils.IKmRequestEntityCallBack;
import com.galvafen.travelcontract.utils.ProjectsRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class IncomeActivity extends BaseActivity {

    private  ProjectsRequest projectsRequest = new ProjectsRequest();
    /**
     * Assigned in onCreate before initView runs, because both request methods read the user id
     * through app.getUserInfo().
     */
    private  BaseApplication app = null;
    private TextView title_tv;
    private IncomeAdapter adapter;
    /**
     * Shared by the request callbacks, updateDisplay and IncomeAdapter. A successful response
     * swaps in the returned list object instead of copying into this one.
     */
    private List<IncomeInfo> list = new ArrayList<>();
    private ListView income_listview;
    /**
     * Read once in initView; updateDisplay checks it again so a date change repeats the same kind
     * of request.
     */
    private String state;
    /**
     * Holds the three TextViews of one item_income row and is stored as that row's tag, so a
     * recycled row skips the findViewById lookups.
     */
    public static class ViewHolder{
        TextView item_incometime;
        TextView item_incomename;
        TextView item_incomeprice;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income);
        app = (BaseApplication) getApplication();
        findViewById();
        // findViewById must come first: initView writes title_tv at once, and the request
        // callbacks use income_listview.
        initView();
    }

    @Override
    protected void findViewById() {
        title_tv = findViewById(R.id.about_title);
        findViewById(R.id.icon_goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        income_listview = (ListView) findViewById(R.id.income_listview);
    }

    @Override
    protected void initView() {
        state = getIntent().getExtras().getString("state");
        if("income".equals(state)){
            title_tv.setText("余额");
            // No date has been picked yet, so startTime carries date_str's initial value.
            getincomeList();
        }else {
            title_tv.setText("金币");
            getCouponDetailList();
        }
        // This only seeds the date fields with today and sets the icon's click listener, so
        // running it after the first request does not change that request.
        getCheckDate();
    }

    /**
     * Sends userId and the current date_str as startTime, and fills the list from the response.
     */
    private void getincomeList(){
        HashMap<String,String> name= new HashMap<>();
        name.put("userId", app.getUserInfo().getId());
        name.put("startTime", date_str);
        projectsRequest.requestBalanceDetailList(name, new IKmRequestEntityCallBack<IncomeInfo>() {
            @Override
            public void requestSuccess(int code, String msg, List<IncomeInfo> data) {
                // Only code 1 counts as success; any other code leaves the old list on screen and
                // shows the server message.
                if (code == 1) {
                    list = data;
                    // A new adapter is attached on every success; it reads the list field, which
                    // was just reassigned.
                    adapter = new IncomeAdapter();
                    income_listview.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    income_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                        }
                    });
                } else {
                    DisplayToast(msg);
                }

            }

            // On transport failure the list and adapter stay as they were.
            @Override
            public void requestFailed(String msg) {
                DisplayToast(msg);
            }
        });
    }

    /**
     * Sends startTime and endTime as fixed empty strings, so the date picked in updateDisplay does
     * not change this request's parameters.
     */
    private void getCouponDetailList(){
        HashMap<String,String> name= new HashMap<>();
        name.put("userId", app.getUserInfo().getId());
        name.put("startTime", "");
        name.put("endTime", "");
        projectsRequest.requestCouponDetailList(name, new IKmRequestEntityCallBack<IncomeInfo>() {
            @Override
            public void requestSuccess(int code, String msg, List<IncomeInfo> data) {
                if (code == 1) {
                    list = data;
                    adapter = new IncomeAdapter();
                    income_listview.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    income_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                        }
                    });
                } else {
                    DisplayToast(msg);
                }

            }

            @Override
            public void requestFailed(String msg) {
                DisplayToast(msg);
            }
        });
    }
    private final String second = "00";
    /**
     * The selected date, with the month zero-based as Calendar returns it. getCheckDate seeds it
     * with today and onDateSet overwrites it.
     */
    private int frommYear;
    private int frommDay;
    private int frommMonth;
    /**
     * Rewritten by updateDisplay as year, two-digit month and two-digit day with no separators.
     */
    private String date_str = "";
    private String time_str = "";
    private int houre;
    private int minute;

    private void getCheckDate() {
        final Calendar c = Calendar.getInstance();
        frommYear = c.get(Calendar.YEAR);
        frommMonth = c.get(Calendar.MONTH);
        frommDay = c.get(Calendar.DAY_OF_MONTH);
        findViewById(R.id.income_checkdata_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click only posts a message; dateHandler opens the dialog when the looper
                // handles it.
                Message msg=new Message();
                msg.what=0;
                dateHandler.sendMessage(msg);
            }
        });

    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds the
     * activity, so handleMessage runs on the UI thread where showDialog must be called.
     */
    Handler dateHandler=new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==0) {
                // The first showDialog call for this id goes through onCreateDialog; every call,
                // the first included, then goes through onPrepareDialog.
                showDialog(DATE_DIALOG_ID);
            }
        }
    };

    /**
     * The id passed to showDialog and matched in onCreateDialog and onPrepareDialog.
     */
    private static final int DATE_DIALOG_ID = 1;
    private static final int SHOW_DATAPICK = 0;

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    long tempDate = Long.parseLong(frommYear + ""
                            + (frommMonth + 1 < 10 ? "0" + (frommMonth + 1)
                            : (frommMonth + 1))
                            + (frommDay < 10 ? "0" + frommDay : frommDay));
                    long todate = Long.parseLong(year + ""
                            + (monthOfYear + 1 < 10 ? "0" + (monthOfYear + 1)
                            : (monthOfYear + 1))
                            + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth))   ;

                        // The picked values become the stored selection, so the next time the
                        // dialog opens, onPrepareDialog sets it to this date.
                        frommYear = year;
                        frommMonth = monthOfYear;
                        frommDay = dayOfMonth;
                        updateDisplay();
                }
            };

    /**
     * Only DATE_DIALOG_ID builds a dialog, starting at the stored selection; any other id returns
     * null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG_ID:
                return new DatePickerDialog(this, mDateSetListener, frommYear,
                        frommMonth, frommDay);
        }
        return null;
    }

    /**
     * The activity caches the dialog after it is first created, so this re-syncs it with the
     * stored fields each time it is shown.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case DATE_DIALOG_ID:
                ((DatePickerDialog) dialog).updateDate(frommYear, frommMonth,
                        frommDay);
                break;
        }
    }

    private void updateDisplay() {
        // Month and day are zero-padded before the dashes are removed. For example, month index 2
        // and day 7 become "03" and "07", so the result is the year followed by "0307".
        date_str = new StringBuilder().append(frommYear).append("-")
                .append((frommMonth + 1) < 10 ? "0" + (frommMonth + 1) : (frommMonth + 1))
                .append("-").append((frommDay < 10) ? "0" + frommDay : frommDay)
                .toString()
                .replace("-", "");

        // A non-empty list means a successful response has already created the adapter, so this
        // check also keeps notifyDataSetChanged from running on a null adapter.
        if (list.size() != 0) {
            list.clear();
            adapter.notifyDataSetChanged();
        }
        // Sends the same kind of request initView chose, using the new date_str.
        if ("income".equals(state)) {
            getincomeList();
        } else {
            getCouponDetailList();
        }
    }
    /**
     * Reads the outer list field directly; when that field is null, getCount returns 0.
     */
    private class IncomeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            if (list != null) return list.size();
            return 0;
        }

        @Override
        public Object getItem(int i) {
            return 0;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder = new ViewHolder();
            LayoutInflater inflater=LayoutInflater.from(IncomeActivity.this);
            // A recycled row keeps its holder in the tag; the new holder made above is used only
            // when the row is inflated here.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_income, null);
                viewHolder.item_incomename = convertView.findViewById(R.id.item_incomename);
                viewHolder.item_incometime = convertView.findViewById(R.id.item_incometime);
                viewHolder.item_incomeprice = convertView.findViewById(R.id.item_incomeprice);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            IncomeInfo item_income = list.get(i);
            viewHolder.item_incomename.setText(item_income.getUserName());
            viewHolder.item_incometime.setText(item_income.getFlowTime());
            // The balance is always shown with a leading "+".
            viewHolder.item_incomeprice.setText("+"+item_income.getBalance());
            return convertView;
        }
    }
}
