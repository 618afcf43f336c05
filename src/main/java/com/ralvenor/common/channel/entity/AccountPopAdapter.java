/*
 * Binds a list of saved accounts to list rows, showing a masked user name, a relative login time,
 * an icon by account type and a marker on the first row. Each row's delete control asks for
 * confirmation. It then removes the account from the stored file and from the in-memory list,
 * refreshes the rows and tells the AccountAdapterListener whether any stored account remains. The
 * list passed in is held by reference, so removals here also change the caller's list.
 */
package com.ralvenor.common.channel.entity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvenor.common.channel.utils.AccountUtils;
import com.ralvenor.common.utils.LayoutUtil;
import com.ralvenor.common.utils.SDKUtils;

import java.util.List;

public class AccountPopAdapter extends BaseAdapter {
    /**
     * May be null; getCount then reports zero rows and getItem returns null.
     */
    private List<AccountBean> mAccountList;
    private Context mContext;
    private AccountAdapterListener accountAdapterListener;

    public AccountPopAdapter(Context context, List<AccountBean> mAccountList,AccountAdapterListener listener) {
        this.mContext = context;
        this.mAccountList = mAccountList;
        this.accountAdapterListener=listener;
    }


    @Override
    public int getCount() {
        if (mAccountList != null) {
            return mAccountList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (mAccountList != null) {
            return mAccountList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so row ids can't tell accounts apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Rows are recycled: a new view is inflated and its child views are looked up once, then
        // the holder is stored in the tag and reused on later binds.
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(LayoutUtil.getIdByName("tzsdk_login_adapter_view", "layout", mContext), null);
            viewHolder = new ViewHolder();
            /*初始化内容控件*/
            viewHolder.tv_username = convertView.findViewById(LayoutUtil.getIdByName("tv_username", "id", mContext));
            viewHolder.iv_type_icon = convertView.findViewById(LayoutUtil.getIdByName("iv_type_icon", "id", mContext));
            viewHolder.tv_time = convertView.findViewById(LayoutUtil.getIdByName("tv_time", "id", mContext));
            // The delete control is the whole layout around the icon, so the holder keeps it as a
            // LinearLayout.
            viewHolder.iv_delete_icon = convertView.findViewById(LayoutUtil.getIdByName("iv_delete_icon_layout", "id", mContext));
            viewHolder.tv_cy=convertView.findViewById(LayoutUtil.getIdByName("tv_cy","id",mContext));

            convertView.setTag(viewHolder);
        } else {
            /*利用Tag获取控件渲染的内容*/
            viewHolder = (ViewHolder) convertView.getTag();
        }

        /*下面就对内容进行渲染操作*/
        viewHolder.tv_username.setText(SDKUtils.maskNumbers(mAccountList.get(position).getUserName()));
        viewHolder.tv_time.setText(SDKUtils.friendlyTime(mAccountList.get(position).getLoginTime()));
        // Only the first row, position 0, shows this marker; recycled rows must hide it again or
        // it would linger.
        if(position==0){
            viewHolder.tv_cy.setVisibility(View.VISIBLE);
        }else{
            viewHolder.tv_cy.setVisibility(View.GONE);
        }
        // Only the type "phone" gets the phone icon; any other type gets the user icon.
        if (mAccountList.get(position).getSdkType().equals("phone")) {
            viewHolder.iv_type_icon.setImageDrawable(mContext.getResources().getDrawable(LayoutUtil.getIdByName("tzsdk_phone_icon_img", "drawable", mContext)));
        } else {
            viewHolder.iv_type_icon.setImageDrawable(mContext.getResources().getDrawable(LayoutUtil.getIdByName("tzsdk_user_icon_img", "drawable", mContext)));
        }
        viewHolder.iv_delete_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT).setTitle("删除账号")
                        .setMessage("删除账号后，该账号将从列表中消失，但可再次登录，不会注销")
                        .setCancelable(false)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // The account is removed from the stored file first, so
                                        // haveAccount below sees the result of this delete.
                                        AccountUtils.delAccountFromFile(mContext, mAccountList.get(position).getUserName(), mAccountList.get(position).getUserID());
                                        // The bean is kept before removal so the listener still
                                        // receives the deleted account; position is the one
                                        // captured when the row was bound.
                                        final AccountBean bean = mAccountList.get(position);
                                        mAccountList.remove(position);
                                        notifyDataSetChanged();
                                        // The choice goes by the stored file, not the in-memory
                                        // list: finish when no stored account remains, otherwise
                                        // delete with the removed bean.
                                        if(!AccountUtils.haveAccount(mContext)){
                                            accountAdapterListener.finish();
                                        }else{
                                            accountAdapterListener.delete(bean);
                                        }
                                    }
                                }
                        )
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    // Cancel does nothing beyond closing the dialog.
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                }
                        )
                        .show();
            }
        });
        return convertView;
    }


    public class ViewHolder {
        private TextView tv_username;
        private LinearLayout iv_delete_icon;
        private ImageView iv_type_icon;
        private TextView tv_time;
        private TextView tv_cy;
    }

}
