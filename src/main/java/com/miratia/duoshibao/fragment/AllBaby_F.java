/*
 * Shows the user's shopping cart and lets them choose rows, edit quantities, delete rows and go to
 * checkout. getmsg loads the cart from the server into the shared Data.arrayList_cart and a
 * parallel listcar of Carbean entries holding rec_ids, then rebuilds the views through
 * initView(View). The adapter's row callbacks reach getChoiceData and onEditToggled. getChoiceData
 * keeps each row's flag, the running total in Data.Allprice_cart, the rec_id record rcd_id, the
 * "all" box and the count label in step. Checkout and bulk delete both gather rec_ids from flagged
 * listcar rows. Every successful server change posts REFRESH to the handler, which clears the cart
 * and reloads it, resetting total, record and flags.
 */
package com.miratia.duoshibao.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.miratia.duoshibao.R;
import com.miratia.duoshibao.activity.Main;
import com.miratia.duoshibao.activity.QuerenOrderActivity;
import com.miratia.duoshibao.adapter.Adapter_ListView_cart;
import com.miratia.duoshibao.adapter.Carbean;
import com.miratia.duoshibao.interfaces.IBtnCallListener;
import com.miratia.duoshibao.myapplication.MyApplication;
import com.miratia.duoshibao.tool.Data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

/**
 * <p/>
 * 全部宝贝
 */
@SuppressLint("ValidFragment")
public class AllBaby_F extends BaseFragment implements IBtnCallListener, Adapter_ListView_cart.onCheckedChanged, View.OnClickListener {

    private Adapter_ListView_cart adapter;
    private LinearLayout ll_cart;
    private CheckBox cb_cart_all;
    /**
     * One flag per row of Data.arrayList_cart, replaced with a new all-false array on each reload;
     * getChoiceData sets an entry true when its row is chosen, and the 删除 branch of onClick reads
     * it.
     */
    private boolean[] is_choice;
    private TextView tv_goShop;
    private TextView tv_cart_buy_Ordel;
    private TextView tv_cart_Allprice;
    private ListView listView_cart;

    /**
     * Label put on the buy button each time the views are built; the one-argument constructor
     * replaces it, and getChoiceData later overwrites the label with a 结算 count.
     */
    private String str_del = "结算(0)";
    View view;
    protected int mScreenHeight;
    protected int mScreenWidth;
    TextView tv_kc;
    TextView tv_g;
    TextView pop_num;
    TextView pop_reduce;
    TextView tvadd;
    TextView delete;
    String[] good1;
    TextView bianji;
    PopupWindow popWindow;
    String goods_spec_child_one;
    String goods_spec_child_one1;
    String goods_spec_child_one2;
    String goods_spec_child_two;
    String goods_spec_child_two1;
    String goods_spec_child_two2;
    /**
     * Quantity last picked with a row stepper, any row's; only logged. The saved quantity is the
     * one the edited row's stepper shows.
     */
    int lastNumber = 1;
    private final int ADDORREDUCE = 1;

    public AllBaby_F() {

    }

    /**
     * Lets the caller choose the buy button's starting label, which onClick compares against 删除 to
     * decide between deleting and checking out.
     */
    public AllBaby_F(String del) {
        str_del = del;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (MyApplication.login == 1) {
            // Returning to this screen while logged in reloads the cart.
            handler.sendEmptyMessage(REFRESH);
        }

    }

    /**
     * Only inflates the layout; widgets and listeners are bound by initView(View), which runs only
     * after a successful load, so fields such as tv_cart_Allprice stay null until then.
     */
    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = LayoutInflater.from(getActivity()).inflate(R.layout.cart_all_f, null);

        return view;
    }

    /**
     * Runs on every successful load, so each reload binds fresh listeners, builds a new adapter
     * over the shared list and unticks the "all" box. With an empty cart it shows the ll_cart
     * panel and sets no adapter.
     */
    private void initView(View view) {

        tv_goShop = (TextView) view.findViewById(R.id.tv_goShop);
        bianji = (TextView) view.findViewById(R.id.tv_top_edit);
        delete = (TextView) view.findViewById(R.id.delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // rcd_id only guards that some row was chosen since the last reload; the ids sent
                // are joined from flagged listcar rows, e.g. rows with rec_ids 7 and 9 flagged
                // give "7,9".
                if (rcd_id != null && !rcd_id.equals("")) {
                    String recIds = null;
                    for (int i = 0; i < listcar.size(); i++) {
                        if (listcar.get(i).isIschend()) {
                            if (recIds == null) {
                                recIds = listcar.get(i).getRec_id();
                            } else {
                                recIds += ("," + listcar.get(i).getRec_id());
                            }
                        }

                    }
                    Log.i("FF", recIds + "");
                    // As at checkout, the record can be non-empty while no row in listcar is
                    // checked, e.g. after leaving edit mode.
                    if (recIds == null) {
                        Toast.makeText(getActivity(), "请选择商品", Toast.LENGTH_SHORT).show();
                    } else {
                        delgoodscatall(recIds);
                    }
                } else {
                    Toast.makeText(getActivity(), "请选择商品", Toast.LENGTH_SHORT).show();
                }

            }
        });
        tv_cart_Allprice = (TextView) view.findViewById(R.id.tv_cart_Allprice);
        tv_cart_buy_Ordel = (TextView) view.findViewById(R.id.tv_cart_buy_or_del);
        tv_cart_buy_Ordel.setText(str_del);

        bianji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit mode swaps the checkout button for the delete button. Leaving it clears the
                // listcar flags but leaves each row's "choice", the total and rcd_id as they were.
                if (bianji.getText().equals("编辑")) {

                    delete.setVisibility(View.VISIBLE);
                    tv_cart_buy_Ordel.setVisibility(View.GONE);
                    bianji.setText("完成");


                } else {

                    delete.setVisibility(View.GONE);
                    tv_cart_buy_Ordel.setVisibility(View.VISIBLE);
                    bianji.setText("编辑");

                    for (int i = 0; i < listcar.size(); i++) {
                        listcar.get(i).setIschend(false);
                    }

                }


            }
        });
        cb_cart_all = (CheckBox) view.findViewById(R.id.cb_cart_all);
        // Set before the listener is attached, so this reset runs no selection logic.
        cb_cart_all.setChecked(false);
        cb_cart_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                int choiceCount = 0;
                // Checking "all" marks every listcar row and chooses every row not yet chosen, on
                // screen or not; the adapter then shows the rows' choices.
                if (arg1) {
                    for (int i = 0; i < Data.arrayList_cart.size(); i++) {
                        for (int j = 0; j < listcar.size(); j++) {
                            listcar.get(j).setIschend(true);
                        }
                        // Rows already chosen are skipped, so their price is not added to the
                        // total a second time.
                        if (!Boolean.TRUE.equals(Data.arrayList_cart.get(i).get("choice"))) {
                            getChoiceData(i, true);
                        }
                    }
                    listView_cart.invalidateViews();
                } else {
                    // Unticking clears rows only when every row is chosen. getChoiceData itself
                    // unticks this box when one row is unchosen, and then the count is below the
                    // size, so the other rows keep their choice.
                    for (int i = 0; i < Data.arrayList_cart.size(); i++) {
                        if (Boolean.TRUE.equals(Data.arrayList_cart.get(i).get("choice"))) {
                            choiceCount++;
                        }
                    }
                    if (choiceCount == Data.arrayList_cart.size()) {
                        for (int j = 0; j < listcar.size(); j++) {
                            listcar.get(j).setIschend(false);
                        }
                        for (int i = 0; i < Data.arrayList_cart.size(); i++) {
                            getChoiceData(i, false);
                        }
                        listView_cart.invalidateViews();
                        // Written after the loop so these labels replace what the repeated
                        // getChoiceData calls left there.
                        tv_cart_Allprice.setText("合计：￥0.00");
                        tv_cart_buy_Ordel.setText("结算(0)");
                    }
                }
            }
        });

        ll_cart = (LinearLayout) view.findViewById(R.id.ll_cart);
        listView_cart = (ListView) view.findViewById(R.id.listView_cart);

//        初始化数据
        if (Data.arrayList_cart == null || (Data.arrayList_cart != null && Data.arrayList_cart.size() == 0)) {
            ll_cart.setVisibility(View.VISIBLE);
        } else {
            // The adapter reads and writes the shared list, and registering this fragment routes
            // its row checkbox and edit callbacks to getChoiceData and onEditToggled.
            adapter = new Adapter_ListView_cart(getActivity(), Data.arrayList_cart);
            adapter.setOnCheckedChanged(this);
            listView_cart.setAdapter(adapter);
            ll_cart.setVisibility(View.GONE);
        }
        listView_cart.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

            }
        });
        tv_cart_buy_Ordel.setOnClickListener(this);
        tv_goShop.setOnClickListener(this);
    }

    IBtnCallListener btnCallListener;

    @Override
    public void onAttach(Activity activity) {
        try {
            // If the host activity does not implement IBtnCallListener the cast throws, the
            // exception is ignored and btnCallListener stays null.
            btnCallListener = (IBtnCallListener) activity;
        } catch (Exception e) {

        }
        super.onAttach(activity);
    }

    @Override
    public void transferMsg() {

        System.out.println("由Activity中传送来的消息");
    }

    /**
     * Called by the adapter when a row checkbox changes. It keeps listcar's flag, the row's
     * "choice" (which the adapter shows), the shared running total and the selected rec_id record
     * in step with that row.
     */
    @Override
    public void getChoiceData(int position, boolean isChoice) {
        // The same position indexes listcar and Data.arrayList_cart; getmsg fills both in one
        // loop, so matching indexes hold the same rec_id.
        listcar.get(position).setIschend(isChoice);
        Data.arrayList_cart.get(position).put("choice", isChoice);
        if (isChoice) {
            if (Data.arrayList_cart.size() != 0) {
                float goodsNumber = Float.valueOf(Data.arrayList_cart.get(position).get("goods_number").toString());
                // Quantity and price are stored as strings and parsed here; e.g. goods_number "2"
                // and goods_price "12.5" add 25.0 to the total. A non-numeric value makes
                // Float.valueOf throw NumberFormatException.
                Data.Allprice_cart = Data.Allprice_cart + (goodsNumber * Float.valueOf(Data.arrayList_cart.get(position).get("goods_price").toString()));
                if (rcd_id != null) {
                    // Ids are joined with commas in the order rows are chosen, e.g. null, then
                    // "7", then "7,9".
                    rcd_id = rcd_id + "," + Data.arrayList_cart.get(position).get("rec_id").toString();
                } else {
                    rcd_id = Data.arrayList_cart.get(position).get("rec_id").toString();
                }
            }
        } else {
            if (Data.arrayList_cart.size() != 0) {
                float goodsNumber = Float.valueOf(Data.arrayList_cart.get(position).get("goods_number").toString());
                Data.Allprice_cart = Data.Allprice_cart - (goodsNumber * Float.valueOf(Data.arrayList_cart.get(position).get("goods_price").toString()));
                // The record is wrapped in commas so only a whole id is matched. For "7,17,9",
                // removing 7 gives ",7,17,9," then ",17,9," and, after trimming the edge commas,
                // "17,9"; without the wrapping, 7 would also match inside 17.
                rcd_id = ("," + rcd_id + ",").replace("," + Data.arrayList_cart.get(position).get("rec_id").toString() + ",", ",").replaceAll("^,|,$", "");
            }
        }
        // Every row's choice is counted, whether the row is on screen or not.
        int num_choice = 0;
        for (int i = 0; i < Data.arrayList_cart.size(); i++) {
            if (Boolean.TRUE.equals(Data.arrayList_cart.get(i).get("choice"))) {
                num_choice++;
                is_choice[i] = true;
            }
        }
        // The button label shows how many rows are chosen, and the "all" box is ticked only when
        // that count equals the row count.
        if (num_choice == Data.arrayList_cart.size()) {
            tv_cart_buy_Ordel.setText("结算(" + Data.arrayList_cart.size() + ")");
            cb_cart_all.setChecked(true);
        } else {
            cb_cart_all.setChecked(false);
            tv_cart_buy_Ordel.setText("结算(" + num_choice + ")");
        }
        // The float is concatenated as is, e.g. 25.0 shows as "合计：￥25.0", unlike the fixed "0.00"
        // written on reset.
        tv_cart_Allprice.setText("合计：￥" + Data.Allprice_cart);
        Log.i("YYS", "选择的位置--->" + position);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_goShop:
                Intent mainIntent = new Intent(getActivity(), Main.class);
                startActivity(mainIntent);
                break;
            case R.id.tv_cart_buy_or_del:
                // This branch is taken only while the button reads 删除, a label that can come from
                // str_del through the one-argument constructor.
                boolean[] is_choice_copy = is_choice;

                if (tv_cart_buy_Ordel.getText().toString().equals("删除")) {
                    if (Data.arrayList_cart.size() != 0) {
                        String s = null;
                        // Walking from the last index down keeps the indexes of rows not yet
                        // visited valid while rows are removed from Data.arrayList_cart.
                        for (int i = is_choice_copy.length - 1; i >= 0; i--) {
                            if (is_choice_copy[i]) {
                                ((CheckBox) listView_cart.getChildAt(i).findViewById(R.id.cb_choice)).setChecked(false);
                                if (s == null) {
                                    s = String.valueOf(Data.arrayList_cart.get(i).get("rec_id"));
                                } else {
                                    s = s + "," + Data.arrayList_cart.get(i).get("rec_id");
                                }
                                Data.arrayList_cart.remove(i);
                                is_choice_copy = deleteByIndex(is_choice, i);

                            }
                        }
                        // All chosen ids go to the server in one batch request; on a success
                        // status the cart reloads.
                        delgoodscatall(s);
                    }
                    if (Data.arrayList_cart.size() == 0) {
                        ll_cart.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                    // Rebuilt to the new row count so it again has one flag per remaining row.
                    is_choice = new boolean[Data.arrayList_cart.size()];
                    System.out.println("此时的长度---->" + is_choice.length);
                } else {
                    Log.d("YYS", "rcd_id" + rcd_id);
                    // Checkout needs both a non-empty record and at least one listcar row; the ids
                    // passed on are taken from flagged listcar rows, not from rcd_id.
                    if (rcd_id != null && !rcd_id.equals("") && (listcar != null && listcar.size() >= 1)) {
                        String recIds = null;
                        for (int i = 0; i < listcar.size(); i++) {
                            if (listcar.get(i).isIschend()) {
                                if (recIds == null) {
                                    recIds = listcar.get(i).getRec_id();
                                } else {
                                    recIds += ("," + listcar.get(i).getRec_id());
                                }
                            }

                        }
                        Log.i("FF", recIds + "1");
                        if (recIds == null || recIds.equals("")) {
                            Toast.makeText(getActivity(), "请选择商品", Toast.LENGTH_SHORT).show();
                        } else {
                            // The confirm-order screen receives the ids as the "rcd_id" string
                            // inside a Bundle stored under the extra "bundle".
                            Intent intent = new Intent(getActivity(), QuerenOrderActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("rcd_id", recIds);
                            intent.putExtra("bundle", bundle);
                            startActivity(intent);

                        }

                    } else {
                        Toast.makeText(getActivity(), "请选择商品", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * Returns a copy one shorter without the entry at index, e.g. [a, b, c] with index 1 gives [a,
     * c]. An empty array makes the new size -1, and Java throws NegativeArraySizeException.
     */
    public static boolean[] deleteByIndex(boolean[] array, int index) {
        boolean[] newArray = new boolean[array.length - 1];
        for (int i = 0; i < newArray.length; i++) {
            if (i < index) {
                newArray[i] = array[i];
            } else {
                newArray[i] = array[i + 1];
            }
        }
        return newArray;
    }

    @Override
    public void transferMsg1() {
    }

    @Override
    public void transferMsg2() {
    }

    /**
     * Parallel to Data.arrayList_cart, one Carbean per row holding its rec_id and checked flag.
     * Checkout and bulk delete read these flags to choose the ids they send.
     */
    public List<Carbean> listcar = new ArrayList<Carbean>();

    /**
     * Comma-joined rec_ids of chosen rows, kept by getChoiceData and set to null on each reload.
     */
    String rcd_id;
    int wode = 0;
    List<String> rcdid;
    /**
     * Read from the cart response and logged; the total on screen comes from Data.Allprice_cart
     * instead.
     */
    private double total_price;

    private ProgressDialog progressDialog = null;

    /**
     * Message code that makes the handler clear the cart and start a fresh load.
     */
    private final static int REFRESH = 100005;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // The dialog is shown only when the fragment becomes visible, and getmsg's success or
        // failure callback dismisses it.
        if (!hidden) {
//            刷新界面
            progressDialog = ProgressDialog.show(getActivity(),
                    "请稍等...", "获取数据中...", true);
            handler.sendEmptyMessage(REFRESH);
        }
    }

    /**
     * The handler is created without a Looper, so it uses the looper of the thread that creates
     * the fragment. Clearing the shared list before the request means the old rows are gone even
     * if the load then fails.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH:
                    Data.arrayList_cart.clear();
                    getmsg();
                    break;
            }
            return false;
        }
    });

    /**
     * Posts user_id and expects JSON whose "date" object holds total_price and a goods_list array.
     * Each item becomes one map in Data.arrayList_cart and one Carbean in listcar, so both lists
     * share indexes.
     */
    public void getmsg() {
        AsyncHttpClient client = new AsyncHttpClient();
        String url = MyApplication.URL + "order/cart_goods_list/";

        //构建请求参数
        RequestParams params = new RequestParams();
        params.add("user_id", MyApplication.userId.toString());
        client.post(url, params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2) {
                Data.arrayList_cart.clear();
                listcar.clear();
                JSONObject repmsg_json = JSON.parseObject(arg2);//总的返回json
                JSONObject re_json = repmsg_json.getJSONObject("date");//放回的date数据

                // fastjson's getDouble returns null when the key is missing; then no rows are
                // added, and the views are still rebuilt, showing the empty-cart panel.
                if (re_json.getDouble("total_price") != null) {
                    total_price = re_json.getDouble("total_price");

                    Log.d("debug", "rice" + total_price);
                    JSONArray array = re_json.getJSONArray("goods_list");

                    for (int i = 0; i < array.size(); i++) {
                        JSONObject obj = (JSONObject) array.get(i);
                        HashMap<String, Object> mapGoods = new HashMap<String, Object>();
                        Carbean carbean = new Carbean();
                        mapGoods.put("rec_id", obj.getString("rec_id"));
                        mapGoods.put("user_id", obj.getString("user_id"));
                        mapGoods.put("goods_id", obj.getString("goods_id"));
                        mapGoods.put("goods_name", obj.getString("goods_name"));
                        mapGoods.put("goods_spec_child_one", obj.getString("goods_spec_child_one"));
                        mapGoods.put("goods_spec_child_two", obj.getString("goods_spec_child_two"));
                        mapGoods.put("goods_spec_child_three", obj.getString("goods_spec_child_three"));
                        mapGoods.put("goods_sales", obj.getString("goods_sales"));
                        mapGoods.put("goods_price", obj.getString("goods_price"));
                        mapGoods.put("goods_number", obj.getString("goods_number"));
                        // The server's rec_type is stored with an "L" prefix.
                        mapGoods.put("rec_type", "L" + obj.getString("rec_type"));
                        mapGoods.put("is_shipping", obj.getString("is_shipping"));
                        mapGoods.put("goods_face", obj.getString("goods_face"));
                        mapGoods.put("goods_attr_one", obj.getString("goods_attr_one"));
                        mapGoods.put("goods_attr_two", obj.getString("goods_attr_two"));
                        mapGoods.put("goods_stock", obj.getString("goods_stock"));
                        Data.arrayList_cart.add(mapGoods);
                        carbean.setRec_id(obj.getString("rec_id"));
                        listcar.add(carbean);
                    }
                }
                Log.d("debug", "data:" + Data.arrayList_cart.toString());

                // The dialog comes from onHiddenChanged and is dismissed when the load ends; the
                // field is nulled so a later load does not dismiss it twice.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                // State is reset before initView so the new adapter and labels start with nothing
                // chosen and a zero total.
                is_choice = new boolean[Data.arrayList_cart.size()];
                Data.Allprice_cart = 0;
                rcd_id = null;
                initView(view);
                // initView does not write the total label, so it is reset here after the views are
                // rebound.
                tv_cart_Allprice.setText("合计：￥0.00");
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //    删除购物车商品
    public void delgoodscat(String s) {
        // Deletes the single cart row with rec_id s. A status of "100" counts as success and
        // triggers a reload; any other status only shows the server's info text, and a network
        // failure shows nothing.
        AsyncHttpClient client = new AsyncHttpClient();
        String url = MyApplication.URL + "order/delete_cart_goods/";

        //构建请求参数
        RequestParams params = new RequestParams();
        params.add("rec_id", s);

        client.post(url, params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2) {

                JSONObject rep = JSON.parseObject(arg2);

                if (rep.getString("status").equals("100")) {

                    Toast.makeText(getActivity(), rep.getString("info"), Toast.LENGTH_SHORT).show();
                    handler.sendEmptyMessage(REFRESH);

                } else {
                    Toast.makeText(getActivity(), rep.getString("info"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
            }
        });

    }

    /**
     * Same as delgoodscat, but s may hold several comma-joined rec_ids and goes to the
     * batch-delete endpoint.
     */
    public void delgoodscatall(String s) {
        AsyncHttpClient client = new AsyncHttpClient();
        String url = MyApplication.URL + "order/batch_drop_cart_goods/";

        //构建请求参数
        RequestParams params = new RequestParams();
        params.add("rec_id", s);
        client.post(url, params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2) {

                JSONObject rep = JSON.parseObject(arg2);

                if (rep.getString("status").equals("100")) {

                    Toast.makeText(getActivity(), rep.getString("info"), Toast.LENGTH_SHORT).show();
                    handler.sendEmptyMessage(REFRESH);

                } else {
                    Toast.makeText(getActivity(), rep.getString("info"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
            }
        });

    }

    /**
     * Sets row s to quantity nub; the user id comes from MyApplication.usermsg, while getmsg uses
     * MyApplication.userId. A success status reloads the cart, which also resets choices and
     * total.
     */
    public void changegoodsnum(String s, String nub) {
        AsyncHttpClient client = new AsyncHttpClient();
        String url = MyApplication.URL + "order/change_cart_goods/";

        //构建请求参数
        RequestParams params = new RequestParams();
        params.add("rec_id", s);
        params.add("goods_number", nub);
        params.add("user_id", MyApplication.usermsg.get("user_id").toString());
        client.post(url, params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2) {

                JSONObject rep = JSON.parseObject(arg2);

                if (rep.getString("status").equals("100")) {

                    Toast.makeText(getActivity(), rep.getString("info"), Toast.LENGTH_SHORT).show();

                    handler.sendEmptyMessage(REFRESH);

                } else {
                    Toast.makeText(getActivity(), rep.getString("info"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
            }
        });

    }


    @Override
    public void loadData() {

    }

    /**
     * Adapter callback for a row's edit toggle: when isbainji is true it shows the quantity
     * stepper, the delete button and the image and wires their listeners; otherwise it hides them.
     * position is the adapter position, and maxNumber caps the quantity.
     */
    @Override
    public void onEditToggled(final int position, boolean isbainji, final ArrayList<HashMap<String, Object>> arrayList, final int maxNumber) {
        // The list's children start at its first visible position, not at row 0.
        final View row = listView_cart.getChildAt(position - listView_cart.getFirstVisiblePosition());

        if (isbainji) {

            final TextView tv_bianji = ((TextView) row.findViewById(R.id.tv_bianji));
            tv_bianji.setText("完成");
            final Button bt = ((Button) row.findViewById(R.id.btnDelete));
            bt.setVisibility(View.VISIBLE);
            final ImageView im = ((ImageView) row.findViewById(R.id.im_bianji));
            im.setVisibility(View.VISIBLE);
            final LinearLayout ll = (LinearLayout) row.findViewById(R.id.ll_num);
            ll.setVisibility(View.VISIBLE);
            final TextView pop_reduce = (TextView) row.findViewById(R.id.pop_reduce);
            final TextView pop_add = (TextView) row.findViewById(R.id.pop_add);
            final TextView pop_num = (TextView) row.findViewById(R.id.pop_num);
            // The text was set to 完成 just above, so this listener is always attached when editing
            // starts.
            if (tv_bianji.getText().equals("完成")) {
                tv_bianji.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Log.i("TT", listcar.get(position).getRec_id() + "  number +++" + lastNumber);
                        // The quantity sent is the one the stepper shows; the server call then
                        // reloads the cart.
                        changegoodsnum(listcar.get(position).getRec_id(), pop_num.getText().toString());
                        ll.setVisibility(View.GONE);
                        im.setVisibility(View.GONE);
                        bt.setVisibility(View.GONE);
                        tv_bianji.setText("编辑");
                    }
                });
            }
            // Each time editing starts, the stepper begins from the row's stored quantity rather
            // than from earlier taps.
            pop_num.setText("" + Data.arrayList_cart.get(position).get("goods_number").toString());

            pop_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // E.g. with maxNumber 5, a shown 4 becomes 5, and a further tap shows the
                    // limit toast.
                    int num1 = Integer.parseInt(pop_num.getText().toString());
                    Log.i("TT", " Number++++++++++" + maxNumber + "+++num1++" + num1);
                    // The quantity can grow only while it is below maxNumber, the maximum passed in
                    // by the adapter.
                    if (num1 < maxNumber) {
                        String num_add = (Integer.valueOf(pop_num.getText().toString()) + 1) + "";
                        pop_num.setText(num_add);
                        lastNumber = Integer.parseInt(num_add);
                    } else {
                        Toast.makeText(getActivity(), "不能超过最大产品数量", Toast.LENGTH_SHORT).show();
                    }

                }
            });
            pop_reduce.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The lower bound is checked as the text "1", so the quantity never goes below
                    // 1 through this button.
                    if (!pop_num.getText().toString().equals("1")) {
                        String num_reduce = (Integer.valueOf(pop_num.getText().toString()) - 1) + "";
                        pop_num.setText(num_reduce);
                        lastNumber = Integer.parseInt(num_reduce);
                    } else {
                        Toast.makeText(getActivity(), "购买数量不能低于1件", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is removed locally from the adapter's list while the server delete
                    // is in flight; once it is deleted the cart reloads, with total and ticks reset.
                    delgoodscat(Data.arrayList_cart.get(position).get("rec_id").toString());
                    arrayList.remove(position);
                    listcar.remove(position);
                    adapter.notifyDataSetChanged();
                    bt.setVisibility(View.GONE);
                    im.setVisibility(View.GONE);
                    ll.setVisibility(View.GONE);
                    ((TextView) row.findViewById(R.id.tv_bianji)).setText("编辑");
                }
            });
            im.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } else {

            ((TextView) row.findViewById(R.id.tv_bianji)).setText("编辑");
            ((Button) row.findViewById(R.id.btnDelete)).setVisibility(View.GONE);
            ((ImageView) row.findViewById(R.id.im_bianji)).setVisibility(View.GONE);
            ((LinearLayout) row.findViewById(R.id.ll_num)).setVisibility(View.GONE);
        }

    }

}
