/*
 * Renders the two custom chat message kinds as cards. onDraw picks a layout by businessID and by
 * whether the current user sent the message, adds it to the holder's content area, fills it from
 * the IMCustomMessage and attaches a tap handler. ADVISE cards open IMAdviseOrderActivity with the
 * whole message as an extra. QA cards open the web view activity on the question URL with the
 * patient id appended. A null message, or any other businessID, adds nothing.
 */
package com.brilelia.patient.im;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.brilelia.patient.MApplication;
import com.brilelia.patient.R;
import com.brilelia.patient.X5WebviewActivity;
import com.brilelia.patient.bean.IMCustomMessage;
import com.brilelia.patient.utils.FastClickUtils;
import com.brilelia.patient.utils.FormatUtils;
import com.brilelia.patient.utils.UserManager;

public class CustomHelloTIMUIController {

    public static void onDraw(ICustomMessageViewGroup parent, final IMCustomMessage data) {
        if (data == null) {
            return;
        }
        // The constant is compared first, so a null businessID falls through both branches instead
        // of throwing.
        if ("ADVISE".equals(data.businessID)) {
            // isSelf chooses the sender-side or receiver-side layout; inflating with a null root
            // and attachToRoot false leaves the view unattached until addMessageContentView places
            // it.
            View contentView = LayoutInflater.from(MApplication.getInstance()).inflate(data.isSelf ? R.layout.item_im_custom_message_advise : R.layout.item_im_custom_message_advise_other, null, false);
            parent.addMessageContentView(contentView);
            TextView tv_name = contentView.findViewById(R.id.tv_name);
            TextView tv_patient_name = contentView.findViewById(R.id.tv_patient_name);
            TextView tv_time = contentView.findViewById(R.id.tv_time);

            tv_name.setText(data.adviseName);
            tv_patient_name.setText(data.patientName);
            // adviseTime goes through FormatUtils with a year-month-day, 24-hour minute pattern,
            // while the QA card below shows createTime as received.
            tv_time.setText(FormatUtils.getFormatTime(data.adviseTime, "yyyy年MM月dd日 HH:mm"));

            contentView.setClickable(true);
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Throttles repeated taps so a double tap does not start the screen twice.
                    if (FastClickUtils.isFastClick()) {
                        return;
                    }
                    // The application context is used here, not an activity, which is why
                    // FLAG_ACTIVITY_NEW_TASK must be set for startActivity to be accepted.
                    Intent intent = new Intent(MApplication.getInstance(), IMAdviseOrderActivity.class);
                    // IMAdviseOrderActivity reads this back with getSerializableExtra under the
                    // same key, so IMCustomMessage has to stay Serializable.
                    intent.putExtra("custom_message", data);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MApplication.getInstance().startActivity(intent);
                }
            });
        } else if ("QA".equals(data.businessID)) {
            View contentView = LayoutInflater.from(MApplication.getInstance()).inflate(data.isSelf ? R.layout.item_im_custom_message_qa : R.layout.item_im_custom_message_qa_other, null, false);
            parent.addMessageContentView(contentView);
            TextView tv_type = contentView.findViewById(R.id.tv_type);
            TextView tv_qa_name = contentView.findViewById(R.id.tv_qa_name);
            TextView tv_time = contentView.findViewById(R.id.tv_time);
            TextView tv_doctor = contentView.findViewById(R.id.tv_doctor);

            tv_type.setText(data.qaTypeName);
            tv_qa_name.setText(data.qaName);
            tv_time.setText("创建时间:" + data.createTime);
            tv_doctor.setText("创建医生:" + data.doctorName);

            contentView.setClickable(true);
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FastClickUtils.isFastClick()) {
                        return;
                    }
                    Intent intent = new Intent(MApplication.getInstance(), X5WebviewActivity.class);
                    // The patient id is joined with '&', so qaUrl is expected to already hold a
                    // query part; a qaUrl ending in ?id=7 becomes ...?id=7&patientId= followed by
                    // the id.
                    intent.putExtra("web_url", data.qaUrl + "&patientId=" + UserManager.getInstance().getPatientID());
                    intent.putExtra("web_title", data.qaName);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MApplication.getInstance().startActivity(intent);
                }
            });
        }
    }
}
