/*
 * Shows a video's comments in a bottom popup as one flat list that mixes top-level comments, their
 * replies and a load-more row per thread. All of these rows live in items, which the
 * MultiTypeAdapter reads directly. onShow starts paging top-level comments. Each parent page also
 * records, per parent id, how many replies exist and which reply page comes next, and
 * loadChildData reads those maps when a load-more row is tapped. Row binders report taps by
 * adapter position, and that position indexes items for liking, replying, copying or deleting.
 * Changes to the comment count update videoInfo and then call refreshVideoData.
 */
package com.bririza.miaomiaovr.comment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.base.tools.ToastUtils2
import com.eightbitlab.rxbus.Bus
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.lzy.okgo.OkGo
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.comment.binder.ChildCommentBinder
import com.bririza.miaomiaovr.comment.binder.ChildLoadMoreBinder
import com.bririza.miaomiaovr.comment.binder.ParentCommentBinder
import com.bririza.miaomiaovr.comment.model.ChildComment
import com.bririza.miaomiaovr.comment.model.ParentComment
import com.bririza.miaomiaovr.holder.Range
import com.bririza.miaomiaovr.common.network.callback.DialogCallback
import com.bririza.miaomiaovr.common.network.callback.JsonCallback
import com.bririza.miaomiaovr.common.network.model.LzyResponse
import com.bririza.miaomiaovr.config.UserStore
import com.bririza.miaomiaovr.image.CountFormatter
import com.bririza.miaomiaovr.model.CommentInfo
import com.bririza.miaomiaovr.model.VideoInfo
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import me.drakeet.multitype.MultiTypeAdapter
import java.util.concurrent.ConcurrentHashMap

class CommentPopup(context: Context, private var videoInfo: VideoInfo?) : BottomPopupView(context) {
    /**
     * Flat row list shared with the adapter (assigned at adapter setup), so any add or remove here
     * must be followed by a matching notify call; LikeMainCallback and LikeSubCallback also write
     * into it.
     */
    lateinit var items: MutableList<Any>
    internal var multiTypeAdapter: MultiTypeAdapter? = null
    /**
     * Keyed by parent comment id: the next reply page to request, filled with 1 when a parent with
     * replies arrives.
     */
    private val childPageMap = ConcurrentHashMap<Int, Int>()
    /**
     * Keyed by parent comment id: the reply total (subCnt) reported with the parent; loadChildData
     * stops adding a load-more row once this is reached.
     */
    private val childTotalCountMap = ConcurrentHashMap<Int, Int>()
    /**
     * Keyed by parent comment id: how many replies loadChildData has fetched so far, starting from
     * 0 when absent.
     */
    private val childCurrentCountMap = ConcurrentHashMap<Int, Int>()
    private val parentPageSize = 10
    private val childPageSize = 5
    /**
     * Next top-level page to request; it only advances after a non-empty page, so an empty or
     * failed page is asked for again on the next load-more.
     */
    private var parentPage = 1
    private var totalCount = 0

    override fun getMaxHeight(): Int {
        // Caps the popup at 80% of the window height, e.g. a 2000 px window gives 1600 px.
        return (XPopupUtils.getWindowHeight(context) * 0.8f).toInt()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.layout_comment
    }

    override fun onCreate() {
        super.onCreate()
        val rv = findViewById<RecyclerView>(R.id.recyclerView)
        findViewById<LinearLayout>(R.id.layoutToComment).setOnClickListener {
            showEditCommentDialog(-1)
        }
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        videoInfo?.let {
            findViewById<TextView>(R.id.tvProvince).text = it.modelInfo.area
            findViewById<TextView>(R.id.tvCity).text = it.modelInfo.city
            findViewById<TextView>(R.id.tvViewCount).text =
                CountFormatter.formatCount(it.simpleWork.playCnt) + "人看过"
            totalCount = it.simpleWork.commentCnt
        }
        rv.layoutManager = LinearLayoutManager(context)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(object : com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                loadParentData()
            }
        })
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setPrimaryColorsId(R.color.black_80_Transparent)

        val hole = findViewById<RelativeLayout>(R.id.layoutHole)
        // The container under the header is fixed at 70% of the window height and full width (-1
        // is MATCH_PARENT).
        var height = (XPopupUtils.getWindowHeight(context) * 0.7f).toInt()
        hole.layoutParams = FrameLayout.LayoutParams(-1, height)

        items = ArrayList()

        val itemBinder = ChildLoadMoreBinder()
        val parentCommentBinder = ParentCommentBinder(context)
        val childCommentBinder = ChildCommentBinder(context)

        multiTypeAdapter = MultiTypeAdapter()
        multiTypeAdapter?.register(Range::class.java, itemBinder)
        multiTypeAdapter?.register(ParentComment::class.java, parentCommentBinder)
        multiTypeAdapter?.register(ChildComment::class.java, childCommentBinder)
        // The adapter gets the very same list object, so later changes to items are visible to it
        // without copying.
        multiTypeAdapter?.items = items
        rv.adapter = multiTypeAdapter

        // A load-more row always sits after its parent (when no hot replies were shown) or after
        // that parent's last reply, so the row above it yields the parent id; the load-more row's
        // own position becomes the insert point.
        itemBinder.setListener(object : ChildLoadMoreBinder.ChildLoadMoreListener {
            override fun onLoadMore(position: Int) {
                val item = items[position - 1]
                var parentId: Int = if (items[position - 1] is ParentComment) {
                    (item as ParentComment).commentInfo.commentId
                } else {
                    (item as ChildComment).commentInfo.mainCommentId
                }
                loadChildData(position, parentId)
            }

        })

        // Parent and child rows share the same reply and like handlers; only showMenu needs to
        // know which kind was tapped.
        parentCommentBinder.setListener(object : ParentCommentBinder.ParentCommentListener {
            override fun onShowMenu(position: Int) {
                showMenu(true, position)
            }

            override fun onReply(position: Int) {
                showEditCommentDialog(position)
            }

            override fun onLike(position: Int) {
                setLike(position)
            }

        })

        childCommentBinder.setListener(object : ChildCommentBinder.ChildCommentListener {
            override fun onShowMenu(position: Int) {
                showMenu(false, position)
            }

            override fun onReply(position: Int) {
                showEditCommentDialog(position)
            }

            override fun onLike(position: Int) {
                setLike(position)
            }

        })

        // Header count comes from the video data, not from how many rows are loaded.
        findViewById<TextView>(R.id.tvTotalCount).text =
            "${videoInfo?.simpleWork?.commentCnt} 条评论"
    }

    /**
     * Requests one page of top-level comments for the current work and appends each one, followed
     * by its hot replies and, when subCnt is non-zero, a load-more row. It also seeds the reply
     * maps for that parent. videoInfo must be non-null here.
     */
    private fun loadParentData() {
        OkGo.get<LzyResponse<List<CommentInfo>>>("https://app.video.example/comment/listMain")
            .params("page", parentPage)
            .params("pageSize", parentPageSize)
            .params("workId", videoInfo!!.simpleWork.workId)
            .execute(object : JsonCallback<LzyResponse<List<CommentInfo>>>(context as AppCompatActivity) {
                override fun onSuccess(response: com.lzy.okgo.model.Response<LzyResponse<List<CommentInfo>>>) {
                    // The first page is started from onShow rather than by the refresh layout, so
                    // only later pages end a load-more animation.
                    if (parentPage != 1)
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    val list = response.body().data as List<CommentInfo>?
                    if (!list.isNullOrEmpty()) {
                        multiTypeAdapter?.run {
                            list.forEach { parentComment ->
                                this@CommentPopup.items.add(ParentComment(parentComment))
                                val childReplyList = parentComment.hotSubComment
                                if (!childReplyList.isNullOrEmpty()) {
                                    childReplyList.forEach { child ->
                                        this@CommentPopup.items.add(ChildComment(child))
                                    }
                                }
                                // Parents with no replies get no map entries and no load-more row,
                                // so loadChildData is never reached for them.
                                if (parentComment.subCnt != 0) {
                                    childTotalCountMap[parentComment.commentId] = parentComment.subCnt
                                    childPageMap[parentComment.commentId] = 1
                                    this@CommentPopup.items.add(Range(parentComment.subCnt,parentComment.commentId))
                                }
                            }
                            // Rows are appended in bulk, so the whole list is refreshed at once.
                            notifyDataSetChanged()
                        }
                        parentPage++
                    }
                }

                override fun onError(response: com.lzy.okgo.model.Response<LzyResponse<List<CommentInfo>>>) {
                    if (parentPage != 1)
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(false)
                }

            })
    }

    // initiative load child data
    private fun loadChildData(insertPosition: Int, parentId: Int) {
        // Replaces the load-more row at insertPosition with the next page of replies for parentId,
        // adding a fresh load-more row while fewer replies are loaded than the total. Example with
        // subCnt 12 and page size 5: the counts go 5, then 10, each followed by a new load-more
        // row, then 12, after which none is added. The page lookup needs the entry set while
        // loading parents.
        OkGo.get<LzyResponse<List<CommentInfo>>>("https://app.video.example/comment/listSub")
            .params("page", childPageMap[parentId]!!)
            .params("pageSize", childPageSize)
            .params("mainId", parentId)
            .execute(object : JsonCallback<LzyResponse<List<CommentInfo>>>(context as AppCompatActivity) {
                override fun onSuccess(response: com.lzy.okgo.model.Response<LzyResponse<List<CommentInfo>>>) {
                    val list = response.body().data as List<CommentInfo>?
                    if (!list.isNullOrEmpty()) {
                        // Nothing changes on an empty page, so the load-more row stays and the
                        // page counter does not move.
                        multiTypeAdapter?.run {
                            // remove child load more view first

                            this@CommentPopup.items.removeAt(insertPosition)
                            // Reassigns the same list to the adapter after each mutation.
                            this.items = this@CommentPopup.items
                            notifyItemRemoved(insertPosition)

                            val newItems = ArrayList<Any>()
                            list.forEach {
                                val childComment = ChildComment(it)
                                newItems.add(childComment)
                            }
                            childCurrentCountMap[parentId] =
                                (childCurrentCountMap[parentId] ?: 0) + list.size

                            if (childCurrentCountMap[parentId]!! < childTotalCountMap[parentId]!!) {
                                val range = Range(-1, parentId)
                                newItems.add(range)
                            }
                            // Inserting at the removed row's index keeps the new replies directly
                            // under the rows already shown for that thread.
                            this@CommentPopup.items.addAll(insertPosition, newItems)
                            this.items = this@CommentPopup.items
                            notifyItemRangeInserted(insertPosition, newItems.size)
                        }
                        // update page
                        childPageMap[parentId] = childPageMap[parentId]!! + 1
                    }
                }

                // Failures are ignored, leaving the load-more row in place for another tap.
                override fun onError(response: com.lzy.okgo.model.Response<LzyResponse<List<CommentInfo>>>) {}

            })
    }

    /**
     * Toggles the like state of the row at position: isLike 1 gives abs(0) = 0 (unlike) and isLike
     * 0 gives abs(-1) = 1 (like). The status goes into an IntRef handed to the callback, which
     * writes it back into the comment only after the server accepts it. Rows of other types are
     * ignored.
     */
    private fun setLike(position: Int) {
        var holder: Any? = null
        var commentItem: ParentComment? = null
        var childCommentItem: ChildComment? = null
        holder = items[position]
        if (holder is ParentComment) {
            commentItem = holder
        } else if (holder is ChildComment) {
            childCommentItem = holder
        }
        if (commentItem != null) {
            val status = Ref.IntRef()
            status.element = abs(commentItem.commentInfo.isLike - 1)
            OkGo.post<LzyResponse<*>>("https://app.video.example/comment/likeMain")
                .params("status", status.element)
                .params("mainId", commentItem.commentInfo.commentId)
                .execute(
                    LikeMainCallback(
                        commentItem,
                        status,
                        context,
                        this,
                        position
                    )
                )
        }

        if (childCommentItem != null) {
            val status = Ref.IntRef()
            status.element = abs(childCommentItem.commentInfo.isLike - 1)
            OkGo.post<LzyResponse<*>>("https://app.video.example/comment/likeSub")
                .params("status", status.element)
                .params("subId", childCommentItem.commentInfo.commentId)
                .execute(
                    LikeSubCallback(
                        childCommentItem,
                        status,
                        context,
                        this,
                        position
                    )
                )
        }
    }

    /**
     * Opens the comment input; position -1 means a new top-level comment, and any other value is a
     * reply to the row at that position. For a reply, commentId becomes the parent comment id.
     * When a child row is tapped, the parent id is found by scanning upward to the nearest
     * ParentComment, which in this flat list is the thread's parent.
     */
    private fun showEditCommentDialog(position: Int) {
        val commentInputPopup = EditCommentPopup(context)
        val videoId = Ref.IntRef()
        val commentId = Ref.IntRef()
        videoId.element = videoInfo!!.simpleWork.workId
        commentId.element = 0 //主动评论时默认为0
        var inputHint = "我有一个大胆的想法..."
        if (position != -1) {
            //看是父评论还是子评论
            var nickName = ""
            if (items[position] is ParentComment) {
                val commentInfo = (items[position] as ParentComment).commentInfo
                nickName = commentInfo.simpleUser.nickName
                commentId.element = commentInfo.commentId
            } else {
                val holder = items[position] as ChildComment
                nickName = holder.commentInfo.simpleUser.nickName
                // 如果回复子评论，则主评论id为之前最近的一条主评论id
                for (i in position downTo 0) {
                    val tempItem = items[i]
                    if (tempItem is ParentComment) {
                        commentId.element = tempItem.commentInfo.commentId
                        break
                    }
                }
            }
            inputHint = "回复 @$nickName"
        }
        commentInputPopup.hint = inputHint

        XPopup.Builder(context)
            .autoOpenSoftInput(true)
            .asCustom(commentInputPopup)
            .show()
        // The send listener is attached after show(); it only fires once the user submits, so the
        // order does not matter for that.
        commentInputPopup.listener = object : EditCommentPopup.OnSendListener {
            override fun onSend(content: String) {
                if (position != -1) {
                    // 子评论
                    OkGo.post<LzyResponse<CommentInfo>>("https://app.video.example/comment/addSub")
                        .params("workId", videoId.element)
                        .params("content", content)
                        .params("mainId", commentId.element)
                        .execute(object :
                            DialogCallback<LzyResponse<CommentInfo>>(context as AppCompatActivity) {
                            override fun onSuccess(response: com.lzy.okgo.model.Response<LzyResponse<CommentInfo>>) {
                                super.onSuccess(response)
                                val child = ChildComment(response.body().data)
                                // The new reply is placed directly under the tapped row, whether
                                // that row is the parent or another reply.
                                items.add(position + 1, child)
                                multiTypeAdapter?.notifyItemInserted(position + 1)

                                // The video's comment count and its scrolling comment list are
                                // updated locally, with the new comment placed first, and then
                                // broadcast through refreshVideoData.
                                videoInfo?.simpleWork?.commentCnt =
                                    (videoInfo?.simpleWork?.commentCnt)?.plus(1)

                                val scrollInfo = VideoInfo.ScrollCommentListBean()
                                scrollInfo.avatarUrl = response.body().data.simpleUser.avatarUrl
                                scrollInfo.content = response.body().data.content
                                scrollInfo.commentId = response.body().data.commentId
                                videoInfo?.scrollCommentList?.add(0, scrollInfo)
                                refreshVideoData()
                            }

                            override fun onError(response: com.lzy.okgo.model.Response<LzyResponse<CommentInfo>>) {
                                super.onError(response)
                            }

                        })
                } else {
                    // 主评论
                    OkGo.post<LzyResponse<CommentInfo>>("https://app.video.example/comment/addMain")
                        .params("workId", videoId.element)
                        .params("content", content)
                        .execute(object :
                            DialogCallback<LzyResponse<CommentInfo>>(context as AppCompatActivity) {
                            override fun onSuccess(response: com.lzy.okgo.model.Response<LzyResponse<CommentInfo>>) {
                                super.onSuccess(response)
                                // A new top-level comment goes to the top of the list, and the
                                // view scrolls there so it is visible.
                                items.add(0, ParentComment(response.body().data))
                                multiTypeAdapter?.notifyItemInserted(0)
                                videoInfo?.simpleWork?.commentCnt =
                                    (videoInfo?.simpleWork?.commentCnt)?.plus(1)
                                val scrollInfo = VideoInfo.ScrollCommentListBean()
                                scrollInfo.avatarUrl = response.body().data.simpleUser.avatarUrl
                                scrollInfo.content = response.body().data.content
                                scrollInfo.commentId = response.body().data.commentId
                                videoInfo?.scrollCommentList?.add(0, scrollInfo)
                                refreshVideoData()
                                findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
                            }

                            override fun onError(response: com.lzy.okgo.model.Response<LzyResponse<CommentInfo>>) {
                                super.onError(response)
                            }

                        })
                }
            }
        }

    }

    /**
     * Offers copy (index 0) and, when allowed, delete (index 1) for the tapped row. Deleting is
     * allowed for the comment's author and for the user who owns the video (modelInfo.userId).
     * isMain selects both the delete endpoint and the parameter name.
     */
    private fun showMenu(isMain: Boolean, position: Int) {
        val commentItem = items[position]
        val commentId = Ref.IntRef()
        commentId.element = -1
        var canDelete = false
        val info = UserStore.getUserInfo(context)
        if (commentItem is ParentComment) {
            commentId.element = commentItem.commentInfo.commentId
            canDelete = (commentItem.commentInfo.simpleUser.userId == info.id)
        } else if (commentItem is ChildComment) {
            commentId.element = commentItem.commentInfo.commentId
            canDelete = (commentItem.commentInfo.simpleUser.userId == info.id)
        }
        if (videoInfo?.modelInfo?.userId == info.id) {
            canDelete = true
        }
        val action = Array(if (canDelete) 2 else 1, { "" })
        // 0为复制， 如果是自己的评论则有删除
        action[0] = "复制"
        if (canDelete)
            action[1] = "删除"
        XPopup.Builder(context)
            .asCenterList("", action
            ) { index, _ ->
                if (index == 0) {
                    // 复制
                    val content = when (commentItem) {
                        is ParentComment -> commentItem.commentInfo.content
                        is ChildComment -> commentItem.commentInfo.content
                        else -> ""
                    }
                    // Copies the comment text as plain text to the system clipboard.
                    val clipboardManager: ClipboardManager =
                        context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboardManager.setPrimaryClip(ClipData.newPlainText("Label6", content))
                    ToastUtils2.show(context, "复制成功")
                } else {
                    // 删除
                    OkGo.post<LzyResponse<*>>(if (isMain) "https://app.video.example/comment/delMain" else "https://app.video.example/comment/delSub")
                        .params(if (isMain) "mainId" else "subId", commentId.element)
                        .execute(object :
                            JsonCallback<LzyResponse<*>>(context as AppCompatActivity) {
                            @RequiresApi(api = Build.VERSION_CODES.N)
                            override fun onSuccess(response: com.lzy.okgo.model.Response<LzyResponse<*>>) {
                                refreshVideoData()
                                val deleteIndex = Ref.IntRef()
                                deleteIndex.element = 0
                                if (isMain) {
                                    // Deleting a parent removes its row, every reply whose
                                    // mainCommentId matches, and the load-more row whose end
                                    // equals the id. Because several rows go at once, the whole
                                    // adapter is refreshed instead of notifying single positions.
                                    items.removeIf {
                                        if (it is ParentComment) {
                                            if (it.commentInfo.commentId == commentId.element) {
                                                deleteIndex.element = deleteIndex.element + 1
                                                return@removeIf true
                                            }
                                        } else if (it is ChildComment) {
                                            if (it.commentInfo.mainCommentId == commentId.element) {
                                                deleteIndex.element = deleteIndex.element + 1
                                                return@removeIf true
                                            }
                                        } else if (it is Range) {
                                            if (it.end == commentId.element) {
                                                return@removeIf true
                                            }
                                        }
                                        return@removeIf false
                                    }
                                    multiTypeAdapter?.notifyDataSetChanged()
                                } else {
                                    // delete child
                                    deleteIndex.element = 1
                                    // A deleted reply removes only its own row, at the position
                                    // captured when the menu opened.
                                    items.removeAt(position)
                                    multiTypeAdapter?.notifyItemRemoved(position)
                                }
                                // The video's comment count drops by one.
                                videoInfo?.simpleWork?.run {
                                    commentCnt = commentCnt?.minus(1)
                                }
                                // Removes the first scrolling-list entry with the deleted
                                // comment's id, if there is one.
                                videoInfo?.scrollCommentList?.run {
                                    for (i in 0 until size) {
                                        if (commentId.element == get(i).commentId) {
                                            removeAt(i)
                                            break
                                        }
                                    }
                                }
                                refreshVideoData()
                            }

                        })
                }

            }.show()
    }

    override fun onDismiss() {

    }

    /**
     * Rewrites the header count from videoInfo and posts an UpdateVideoEntityEvent carrying it on
     * the Rx bus; videoInfo must be non-null.
     */
    private fun refreshVideoData() {
        findViewById<TextView>(R.id.tvTotalCount).text =
            "${videoInfo?.simpleWork?.commentCnt} 条评论"
        Bus.send(UpdateVideoEntityEvent(videoInfo!!))
    }

    /**
     * The first top-level page is requested when the popup is shown, not in onCreate.
     */
    override fun onShow() {
        super.onShow()
        loadParentData()
    }


}
