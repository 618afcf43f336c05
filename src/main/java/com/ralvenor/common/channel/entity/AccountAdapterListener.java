/*
 * Callbacks for account removal: delete if accounts remain, otherwise finish.
 */
package com.ralvenor.common.channel.entity;

//账号删除监听
public interface AccountAdapterListener {

    void delete(AccountBean bean);//删除后切换下一个

    void finish();//所有账号都删除
}
