package com.easefun.polyv.livedemo

import android.app.Activity
import android.os.Bundle
import android.widget.TextView

/**
 * 协议页：extra key_is_private_policy 为 true 时为隐私政策，否则为用户协议
 */
class PLVContractActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val privatePolicy = intent.getBooleanExtra("key_is_private_policy", false)
        setContentView(TextView(this).apply {
            setText(if (privatePolicy) R.string.plv_contract_private_policy else R.string.plv_contract_user_agreement)
        })
    }
}
