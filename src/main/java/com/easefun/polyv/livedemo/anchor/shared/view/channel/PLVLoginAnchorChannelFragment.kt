package com.easefun.polyv.livedemo.anchor.shared.view.channel

import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.easefun.polyv.livecommon.module.utils.imageloader.loadImage
import com.easefun.polyv.livedemo.R
import com.easefun.polyv.livedemo.anchor.shared.model.vo.PLVLoginAnchorChannelData
import com.easefun.torlevo.livedemo.anchor.shared.di.localAnchorDependScope
import com.easefun.torlevo.livedemo.anchor.shared.viewmodel.PLVLoginAnchorViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 频道页：主播的频道列表，可搜索、筛选
 */
class PLVLoginAnchorChannelFragment : Fragment() {

    private val adapter = ChannelAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.plv_login_anchor_channel_fragment_layout, container, false)
        val listView = view.findViewById<ListView>(R.id.plv_login_anchor_channel_list_view)
        listView.emptyView = view.findViewById(R.id.plv_login_anchor_channel_empty_tv)
        listView.adapter = adapter
        val filterPopupMenu = PLVLoginAnchorChannelFilterPopupMenu(inflater.context)
        view.findViewById<View>(R.id.plv_login_anchor_channel_filter_tv).setOnClickListener { filterPopupMenu.show() }
        val searchEt = view.findViewById<EditText>(R.id.plv_login_anchor_channel_search_et)
        searchEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                viewModel(view)?.setFilterChannel(s?.toString())
            }
        })
        // The view model is found once the page lies under the host's view tree.
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                viewModel(v)?.showChannels?.observeUntilViewDetached(v) { adapter.setChannels(it) }
            }

            override fun onViewDetachedFromWindow(v: View) {}
        })
        return view
    }

    private fun viewModel(view: View): PLVLoginAnchorViewModel? =
        localAnchorDependScope.on(view).current()?.get(PLVLoginAnchorViewModel::class.java)

    private class ChannelAdapter : BaseAdapter() {
        private var channels: List<PLVLoginAnchorChannelData> = emptyList()

        fun setChannels(channels: List<PLVLoginAnchorChannelData>) {
            this.channels = channels
            notifyDataSetChanged()
        }

        override fun getCount() = channels.size

        override fun getItem(position: Int) = channels[position]

        override fun getItemId(position: Int) = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView
                ?: LayoutInflater.from(parent.context).inflate(R.layout.plv_login_anchor_channel_item, parent, false)
            val channel = channels[position]
            view.findViewById<ImageView>(R.id.plv_login_anchor_channel_item_cover_iv).loadImage(channel.coverImage)
            view.findViewById<TextView>(R.id.plv_login_anchor_channel_item_name_tv).text = channel.name
            view.findViewById<TextView>(R.id.plv_login_anchor_channel_item_id_tv).text = channel.channelId
            view.findViewById<TextView>(R.id.plv_login_anchor_channel_item_status_tv).text = channel.liveStatus
            // startTime is epoch millis (not bound) or the server's "yyyy/MM/dd HH:mm:ss" text (bound)
            view.findViewById<TextView>(R.id.plv_login_anchor_channel_item_start_time_tv).text =
                channel.startTime?.toLongOrNull()?.let { SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()).format(Date(it)) }
                    ?: channel.startTime
            return view
        }
    }
}
