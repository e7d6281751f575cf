package com.easefun.polyv.livedemo

<<<<<<< HEAD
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
=======
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.TextView

/**
 * Shows the user contract, or the private policy when the boolean extra "key_is_private_policy" is set.
 */
class PLVContractActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.plv_login_anchor_myself_contract_activity)
        val isPrivatePolicy = intent.getBooleanExtra("key_is_private_policy", false)
        findViewById<TextView>(R.id.plv_login_anchor_myself_contract_title_tv).setText(
            if (isPrivatePolicy) R.string.plv_login_anchor_myself_private_policy_title else R.string.plv_login_anchor_myself_contract_title
        )
        findViewById<TextView>(R.id.plv_login_anchor_myself_contract_content_tv).setText(
            if (isPrivatePolicy) R.string.plv_login_anchor_myself_private_policy_content else R.string.plv_login_anchor_myself_contract_content
        )
        findViewById<TextView>(R.id.plv_login_anchor_myself_contract_back_iv).setOnClickListener { finish() }
>>>>>>> b12
    }
}
