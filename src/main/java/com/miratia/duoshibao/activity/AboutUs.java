/*
 * Shows an "about us" article in a WebView. initView inflates the layout, finds the WebView and
 * wires the back button; loadData then configures the WebView and starts an HTTP GET for the
 * article. The success callback stores the article text in content and posts message 156 to
 * handler, which wraps that text in a bare HTML page and loads it. content is the state shared by
 * the network callback and the handler, so it is always set before the message is sent.
 */
package com.miratia.duoshibao.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.miratia.duoshibao.R;

import org.apache.http.Header;

public class AboutUs extends BaseActivity implements View.OnClickListener {

    WebView view;
    ImageView back;
    /**
     * Null until a successful response carries article text; read only by the handler when it
     * builds the page.
     */
    private String content;

    /**
     * Appended to the app's files directory and used as both the WebView database path and its app
     * cache path.
     */
    private static final String APP_CACAHE_DIRNAME = "/webcache";

    @Override
    public void initView() {
        setContentView(R.layout.about_us);
        view=(WebView)findViewById(R.id.wenzhang);
        back=(ImageView)findViewById(R.id.iv_collect23);
        back.setOnClickListener(this);
    }

    @Override
    public void loadData() {
        // Settings are applied before the request starts, so they are in place by the time the
        // handler loads the page.
        initWebView();
        getDate();
    }


    /*
     * 通过handler来更新ui
     */
    Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Only code 156, which getDate sends after storing content, loads anything; any other
            // message is ignored.
            switch (message.what) {
                // 文章内容获取成功,更新ui显示
                case 156:
                    //拼接的html字串
                    String html = "<html><body>"+content+"</body></html>";
                    //调用loadDataWithBaseURL（）方法将html字串加在webview中
                    view.loadDataWithBaseURL(null,html, "text/html", "utf-8", null);
                    break;
                default:
                    break;
            }
            // Returning false marks the message as not handled, so the Handler's own handleMessage
            // still runs after this callback.
            return false;
        }

    });


    /*
     *获取关于我们的文章
     */
    void getDate(){
        AsyncHttpClient httpClient=new AsyncHttpClient();
        String url="http://www.api-host.example/index.php/api/index/get_about_us";
        RequestParams params=new RequestParams();
        params.setContentEncoding("utf-8");
        params.add("action","get_about_us");

        // The "action" parameter is sent in the query string of this GET request.
        httpClient.get(url,params,new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Toast.makeText(AboutUs.this,"网络连接失败",Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                // The body is expected to be a JSON object whose "date" object holds a "content"
                // string.
                JSONObject object= JSON.parseObject(s);
                JSONObject date=object.getJSONObject("date");
                object.getString("status");
                String zhangjie=date==null?null:date.getString("content");
                // If "date" or its "content" is missing, no message is sent and the WebView stays
                // empty.
                if (zhangjie!=null){
                    content=zhangjie;
                    handler.sendEmptyMessage(156);
                }
            }
        });
    }



    @Override
    public void onNetworkChange(boolean status, int which, int changeTo, String estr) {

    }

    @Override
    public void onClick(View view) {
        // Only the back image is handled, and it closes the activity.
        switch (view.getId()){
            case R.id.iv_collect23:
                finish();
                break;
            default:
                break;
        }
    }
    /*
        * 初始化webview
        */
    private void initWebView() {
        view.getSettings().setJavaScriptEnabled(true);
        view.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // app cache 设置
        view.getSettings().setCacheMode(
                WebSettings.LOAD_DEFAULT);
        view.getSettings().setDomStorageEnabled(true);
        view.getSettings().setDatabaseEnabled(true);
        // For example, a files directory of /data/app/files gives /data/app/files/webcache.
        String cacheDirPath = getFilesDir().getAbsolutePath() +APP_CACAHE_DIRNAME;
        view.getSettings().setDatabasePath(cacheDirPath);
        view.getSettings().setAppCachePath(cacheDirPath);
        view.getSettings().setAppCacheEnabled(true);
    }
}
