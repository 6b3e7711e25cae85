/*
 * Offers two report menus, one for a user and one for a room, plus a free-text report dialog that
 * both menus can open from their last item. Each menu lists fixed reasons. Picking a fixed reason
 * files a Report request at once, using that reason's text, while picking the last item opens
 * showReportDialog. The dialog's send button files a user report when uid is non-empty and a room
 * report when rid is non-empty, and each menu passes only one of the two.
 */
package cn.symetix.aichang.utils;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.symetix.aichang.R;

import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Report;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.widget.MMAlert;

public class ReportUtil {
    /**
     * Does nothing unless the activity is non-null and not finishing and both uid and nickname are
     * non-empty. The item's text, not its index, is what gets sent as the reason.
     */
    public static void showPopupWindow(final Activity activity, final String uid, final String nickname) {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(uid) || TextUtils.isEmpty(nickname)) {
            return;
        }
        final String[] items = {"政治或色情内容", "歌曲来源（引用原唱.非手机录制）", "侵权（盗用他人作品和肖像）", "人身攻击.辱骂类文字", "发表垃圾评论进行骚扰", "其它原因"};
        MMAlert.showAlertListView(activity, null, items, null, true, new MMAlert.OnAlertSelectId() {

            @Override
            public void onClick(int whichButton) {
                // Index 5 is the last item and opens the free-text dialog with rid null, and 101
                // leads to no action. Indexes 0 to 4 are filed only when the current account is
                // not anonymous. An anonymous user gets no report and no toast.
                if (whichButton == 5 || whichButton == 101) {
                    if (whichButton == 5) {
                        showReportDialog(activity, uid, null, nickname);
                    }
                } else if (!Session.getCurrentAccount().isAnonymous()) {
                    Report report = new Report();
                    report.report(uid, nickname, items[whichButton]);
                    Toaster.showLong(activity, "感谢举报!");
                }
            }
        });
    }
    
    /**
     * Room version of showPopupWindow with the same guards, applied to rid instead of uid. There
     * are four items, so the free-text item is index 3 and the dialog opens with uid null.
     */
    public static void showRoomPopupWindow(final Activity activity, final String rid, final String nickname) {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(rid) || TextUtils.isEmpty(nickname)) {
            return;
        }
        
        final String[] items = {"房间包含色情暴力内容", "房间包含政治反动内容", "房间包含言语攻击和辱骂", "其它"};
        MMAlert.showAlertListView(activity, null, items, null, true, new MMAlert.OnAlertSelectId() {

            @Override
            public void onClick(int whichButton) {
                if (whichButton == 3 || whichButton == 101) {
                    if (whichButton == 3) {
                        showReportDialog(activity, null, rid, nickname);
                    }
                } else if (!Session.getCurrentAccount().isAnonymous()) {
                    Report report = new Report();
                    report. reportRoom(rid, nickname, items[whichButton]);
                    Toaster.showLong(activity, "感谢举报");
                }
            }
        });
    }
    
    /**
     * Builds a new dialog on every call, so activity must be non-null. An empty field shows a
     * warning toast and leaves the dialog open. Otherwise the uid and rid branches are checked
     * independently, so a caller passing both would file two reports with the same text before the
     * thanks toast and cancel.
     */
    public static void showReportDialog(final Activity activity, final String uid, final String rid, final String nickname) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(1);
        dialog.getWindow().setBackgroundDrawableResource(R.color.white);
        final View view = dialog.getLayoutInflater().inflate(R.layout.zone_report_dialog, null);
        ((EditText) view.findViewById(R.id.report_edittext)).setSelection(0);
        dialog.setContentView(view);
        if (dialog.isShowing()) {
            dialog.cancel();
        } else {
            view.findViewById(R.id.report_send_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditText editText = (EditText) view.findViewById(R.id.report_edittext);
                    if (!TextUtils.isEmpty(editText.getText())) {
                        if (!TextUtils.isEmpty(uid)) {
                            Report report = new Report();
                            report.report(uid, nickname, editText.getText().toString());
                        }
                        if (!TextUtils.isEmpty(rid)) {
                            Report report = new Report();
                            report.reportRoom(rid, nickname, editText.getText().toString());
                        }
                        
                        Toaster.showLong(activity, "感谢举报!");
                        dialog.cancel();
                    } else {
                        Toaster.showLong(activity, "举报內容不能为空");
                    }
                }
            });
            view.findViewById(R.id.report_cancel_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            dialog.show();
        }
    }
}
