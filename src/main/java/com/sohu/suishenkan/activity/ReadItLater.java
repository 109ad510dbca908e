/*
 * Receives shared text and saves the first web link in it as an article for the current user.
 * onCreate checks the stored user, pulls URLs out of the EXTRA_TEXT extra with a regex and either
 * toasts why nothing is saved or calls CreateArticle, then finishes right away. CreateArticle
 * hands the save to ArticleBiz in the background and picks the result toast from the returned
 * code.
 */
package com.sohu.suishenkan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.sohu.suishenkan.api.ArticleBiz;
import com.sohu.suishenkan.db.dao.OperationDao;
import com.sohu.suishenkan.db.dao.UserDao;
import com.sohu.suishenkan.db.model.User;
import com.sohu.suishenkan.exception.DefaultExceptionHandler;
import com.sohu.suishenkan.uiutil.AsyncTaskUtil;
import com.sohu.suishenkan.uiutil.Callback;

import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReadItLater extends AbstractAC1{
    public void onResume() {
        super.onResume();
    }
    public void onPause() {
        super.onPause();
    }
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The feature is requested before any content is set; the activity never sets content and
        // finishes at the end of onCreate.
        this.requestWindowFeature(1);

        // With a user logged in, this text goes into the matcher; a share without EXTRA_TEXT is
        // matched as empty text.
        String url = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        // Fresh DAOs are built here rather than taken from the base class; the OperationDao is
        // passed through to ArticleBiz.
        UserDao userDao = new UserDao(this);
        OperationDao operationDao = new OperationDao(this);
        User user = userDao.getCurrentUser();
        if(user!=null){

            Pattern p =Pattern.compile("(http|https)://[\\w\\.\\-/:\\?\\=\\%\\&]+");
            Matcher m = p.matcher(url == null ? "" : url);
            StringBuffer sb = new StringBuffer();
            String real_url= null;
            int i=1;
            // Only the first match becomes real_url; every match, the first included, also goes
            // into sb followed by CRLF.
            while(m.find()){
                if(i==1){
                    real_url= m.group();
                    i++;
                }

                sb.append(m.group());
                sb.append("\r\n");
            }
            // Toast text when no link was found: sorry, sharing a paragraph is not supported. The
            // 0 duration is Toast.LENGTH_SHORT.
            if(real_url==null){
                Toast.makeText(this,"抱歉，搜狐随身看不支持段落分享！",0).show();
            }else{
                CreateArticle(user,real_url,operationDao);
            }

        }else{
            Toast.makeText(this, "请先登录搜狐随身看", 0).show();
        }
        // Runs on every path, so the activity closes whether a save was started, refused or the
        // user was not logged in.
        finish();
    }

    /**
     * Shows a saving toast, runs the save off the UI thread with no progress dialog, and reports
     * the outcome by toast.
     */
    public  void  CreateArticle(final User user,final String url,final OperationDao operationDao){
        Toast.makeText(this, "正在收藏...", 0).show();
        AsyncTaskUtil.doAsyncNoPD(context,
                new Callable<String>() {
                    @Override
                    public String call() {
                        return ArticleBiz.getInstance().CreateArticle(user, url,operationDao);
                    }
                },
                new Callback<String>() {
                    @Override
                    public void onCallback(String result) {
                        // Only the "1000101" result gets the message that the article will be
                        // viewable next time online; any other result, null included, shows the
                        // plain saved toast.
                        if("1000101".equals(result))
                            Toast.makeText(ReadItLater.this,"收藏成功，下次联网时即可查看！",0).show();
                        else
                            Toast.makeText(ReadItLater.this,"收藏成功!",0).show();
                    }
                },
                new Callback<Throwable>() {
                    @Override
                    public void onCallback(Throwable throwable) {
                        DefaultExceptionHandler.HANDLRER
                                .handleException((Activity) context, throwable);// any failure should handle from here

                    }
                });
    }
}
