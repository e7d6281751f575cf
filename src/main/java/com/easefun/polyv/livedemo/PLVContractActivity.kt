package com.easefun.polyv.livedemo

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
    }
}
