/*
 * Demonstrates two dialog widgets. Each of three buttons in the layout builds a dialog with
 * chained setters and shows it. The first is a one-button hint that can be dismissed by tapping
 * outside. The second is a two-button confirm whose clicks raise toasts. The third is a selectable
 * list built from a fixed sample list, and it reports the picked item's name and position in a
 * toast.
 */
package com.brilelia.patient.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.brilelia.patient.R;
import com.brilelia.patient.base.BaseActivity;
import com.brilelia.patient.bean.DialogSelectBean;
import com.brilelia.patient.widget.DataListDialog;
import com.brilelia.patient.widget.HintDialog;

import java.util.ArrayList;
import java.util.List;

public class DialogActivity extends BaseActivity {
    @Override
    public int layoutResID() {
        return R.layout.activity_dialog;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        findViewById(R.id.bt1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HintDialog hintDialog = new HintDialog(getThis());
                // Only this dialog calls setOneButton(true), so it is the single-button case; its
                // one button takes the text from setPositive.
                hintDialog.setTitle("系统提示")
                        .setContent("这是个单按钮的提示dialog，可以点击外部取消哦")
                        .setCancelableOutside(true)
                        .setOneButton(true)
                        .setPositive("OK")
                        .show();
            }
        });

        findViewById(R.id.bt2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HintDialog hintDialog = new HintDialog(getThis());
                // Both setPositive and setNegtive are given, matching the two listener callbacks,
                // and setCancelableOutside(false) means outside taps do not close it.
                hintDialog.setTitle("重要提示")
                        .setContent("这是个双按钮需要确认的dialog，不可以点击外部取消哦")
                        .setCancelableOutside(false)
                        .setPositive("Sure")
                        .setNegtive("Cancel")
                        .setOnButtonClickedListener(new HintDialog.ButtonClickedListener() {
                            @Override
                            public void onPositiveClick(HintDialog dialog) {
                                Toast.makeText(getThis(), "点击了同意按钮", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onNegtiveClick(HintDialog dialog) {
                                Toast.makeText(getThis(), "点击了取消按钮", Toast.LENGTH_SHORT).show();
                            }
                        })
                        .show();
            }
        });

        findViewById(R.id.bt3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DataListDialog dataListDialog = new DataListDialog(getThis());
                // setData receives a fresh list from getTestData on every click, so each dialog
                // owns its own entries.
                dataListDialog.setCancelableOutside(false)
                        .setAutoDismiss(true)
                        .setTitle("请选择")
                        .setData(getTestData())
                        .setOnItemSelectedListener(new DataListDialog.ItemSelectedListener() {
                            @Override
                            public void onItemClicked(DataListDialog dialog, DialogSelectBean dialogSelectBean, int position) {
                                // The toast shows the bean's name together with the position the
                                // dialog passes back, since names alone are not unique in this
                                // data.
                                Toast.makeText(getThis(),"选择了:"+dialogSelectBean.name+" 位置:"+position,Toast.LENGTH_SHORT).show();
                            }
                        })
                        .show();
            }
        });
    }
    /**
     * Builds a new list with ten entries: the same five city names in order, then repeated once.
     * Index 0 and index 5 both read 沈阳, so only the position tells the two picks apart.
     */
    private List<DialogSelectBean> getTestData(){
        List<DialogSelectBean> list = new ArrayList<>();
        list.add(new DialogSelectBean("沈阳"));
        list.add(new DialogSelectBean("大连"));
        list.add(new DialogSelectBean("鞍山"));
        list.add(new DialogSelectBean("抚顺"));
        list.add(new DialogSelectBean("本溪"));
        list.add(new DialogSelectBean("沈阳"));
        list.add(new DialogSelectBean("大连"));
        list.add(new DialogSelectBean("鞍山"));
        list.add(new DialogSelectBean("抚顺"));
        list.add(new DialogSelectBean("本溪"));
        return list;
    }
}
