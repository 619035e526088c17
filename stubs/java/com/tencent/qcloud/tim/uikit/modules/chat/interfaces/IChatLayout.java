/* Stand-in for TUIKit's IChatLayout (see TUIKit). */
package com.tencent.qcloud.tim.uikit.modules.chat.interfaces;

import com.tencent.qcloud.tim.uikit.component.NoticeLayout;

public interface IChatLayout {
    NoticeLayout getNoticeLayout();
}
