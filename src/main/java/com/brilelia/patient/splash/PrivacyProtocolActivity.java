/*
 * Shows a consent screen whose text links to the user agreement and the privacy policy, and
 * reports the user's choice back to the caller. init wires the agree and decline buttons. It then
 * fills tv_content with the SpannableString from getClickableSpan, enables link taps through
 * LinkMovementMethod, and strips underlines through removeHyperLinkUnderline. Agreeing returns
 * RESULT_OK with an agree_protocol extra; declining calls finishAffinity. dispatchKeyEvent
 * swallows the back key, so back cannot dismiss the screen without a choice.
 */
package com.brilelia.patient.splash;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brilelia.patient.R;
import com.brilelia.patient.X5WebviewActivity;
import com.brilelia.patient.base.BaseActivity;
import com.brilelia.patient.utils.FastClickUtils;

public class PrivacyProtocolActivity extends BaseActivity {
    private TextView tv_content;

    @Override
    public int layoutResID() {
        return R.layout.activity_privacy_protocol;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        findViewById(R.id.tv_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                // The extra's key and value are both agree_protocol, so the caller can check
                // either the RESULT_OK code or the extra.
                Intent intent = new Intent();
                intent.putExtra("agree_protocol", "agree_protocol");
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        findViewById(R.id.tv_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declining sets no result; it finishes this activity and the ones below it in the
                // task that share its affinity.
                finishAffinity();
            }
        });

        tv_content = findViewById(R.id.tv_content);
        tv_content.setText(getClickableSpan());
        // ClickableSpans only receive taps with LinkMovementMethod set; without it the two titles
        // would be coloured but would do nothing.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        // This is an ARGB colour with alpha 0x01, so the highlight drawn on a tapped link is
        // almost fully transparent.
        tv_content.setHighlightColor(Color.parseColor("#01FFFFFF"));
        removeHyperLinkUnderline(tv_content);
    }

    /**
     * Builds the consent text and marks the two titles. Offsets count characters from 0 and the
     * end is exclusive. 8 to 14 covers 《用户协议》, from 《 at index 8 through 》 at 13. 15 to 21 covers
     * 《隐私协议》. Any edit to the text before index 21 means these offsets must be recomputed.
     */
    private SpannableString getClickableSpan() {
        SpannableString spanableInfo = new SpannableString("请您务必仔细阅读《用户协议》和《隐私协议》并透彻理解本协议，包括但不限于：为了向您提供即时通讯、内容分享等服务，我们需要收集您的设备信息、操作日志等个人信息。您可以在“设置”中查看、变更、删除个人信息。\n" +
                "如您同意以上协议条款，点击“同意”将表示您接受我们的服务和我们的协议条款。");

        // Each title gets three spans over the same range: no underline, a click that opens its
        // asset page, and the #5AD2B9 text colour.
        spanableInfo.setSpan(new NoUnderlineSpan(), 8, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                jumpToWebView("file:///android_asset/t3.html");
            }
        }, 8, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#5AD2B9")), 8, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置前置颜色


        spanableInfo.setSpan(new NoUnderlineSpan(), 15, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                jumpToWebView("file:///android_asset/t2.html");
            }
        }, 15, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#5AD2B9")), 15, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置前置颜色

        return spanableInfo;
    }

    /**
     * Opens the URL in X5WebviewActivity under the web_url extra, the same key PhoneLoginFragment
     * uses.
     */
    private void jumpToWebView(String url) {
        Intent intent = new Intent(getThis(), X5WebviewActivity.class);
        intent.putExtra("web_url", url);
        startActivity(intent);
    }

    /**
     * 去掉textview中超链接下划线
     */
    private void removeHyperLinkUnderline(TextView textView) {
        CharSequence text = textView.getText();
        // Only a Spannable can take new spans, so if the stored text is not one, nothing changes.
        if (text instanceof Spannable) {
            Spannable s = (Spannable) textView.getText();
            // Covers the whole text, from 0 to its length, so the underline a ClickableSpan draws
            // by default is turned off. INCLUSIVE_EXCLUSIVE also stretches the span over text
            // inserted at index 0.
            s.setSpan(new NoUnderlineSpan(), 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * UnderlineSpan subclass whose draw step clears the underline flag on the paint.
     */
    class NoUnderlineSpan extends UnderlineSpan {
        @Override
        public void updateDrawState(TextPaint tp) {
            tp.setUnderlineText(false);
        }
    }

    // 屏蔽返回键
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returns true for the back key press, so it never reaches the default handling; every
        // other key goes to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN &&
                event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
