/* Stand-in for the OCR SDK's base screen fragment `fragment.a`, written from the app's caller
 * (CameraSurfaceHolderCallback holds its detect fragment under this type). */
package com.tencent.ocr.sdk.fragment;

import androidx.fragment.app.Fragment;

public abstract class a extends Fragment {
}
