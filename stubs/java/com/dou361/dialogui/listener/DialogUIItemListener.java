// Stand-in for DialogUI's DialogUIItemListener: row and bottom-button clicks of a bottom sheet.
package com.dou361.dialogui.listener;

public abstract class DialogUIItemListener {
    public abstract void onItemClick(CharSequence text, int position);

    public void onBottomBtnClick() {
    }
}
