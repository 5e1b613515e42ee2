/*
 * Holds a list of Info items for a RecyclerView and binds every item to one card layout showing
 * author, time, recipients, sign badge, type, content, praise, favourite and comment controls.
 * Package-private methods let callers add, replace or remove items and then call
 * notifyDataSetChanged, and getMinId gives the smallest id for paging. Praise and favourite taps
 * change the Info and the checkbox at once, send a Volley request, and undo the change if the
 * request fails. The comment button opens InfoDetailActivity with the gid given at construction.
 */
package ucux.app.info.content;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import ms.tool.DeviceUtil;
import ms.tool.ListUtil;
import ms.view.LeftDrawableCenterButton;
import ms.view.LeftDrawableCenterCheckBox;
import ms.view.RoundImageView;

import ucux.app.R;
import ucux.app.adapters.base.BaseRecyclerAdapter;
import ucux.app.biz.InfoBiz;
import ucux.app.components.HeadClickHelper;
import ucux.app.contact.detail.DetailType;
import ucux.app.info.InfoHolder;
import ucux.app.managers.ComparatorManager;
import ucux.app.network.APIRequest;
import ucux.app.network.VolleyUtil;
import ucux.app.utils.AppUtil;
import ucux.entity.session.sd.Info;
import ucux.frame.manager.imageloader.ImageLoader;
import ucux.lib.util.DateFormater;
import ucux.mgr.cache.AppDataCache;
import ucux.pb.APIResult;

public class InfoListAdapter extends BaseRecyclerAdapter<Info, RecyclerView.ViewHolder> {
    Context mContext;
    LayoutInflater mInflater;
    /**
     * Group id given at construction; only used when opening the detail screen from the comment
     * button.
     */
    long gid;

    public InfoListAdapter(Context context, long gid) {
        this(context, new ArrayList<Info>(), gid);
    }

    public InfoListAdapter(Context context, List<Info> datas, long gid) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.gid = gid;
        // A null or empty list is skipped, leaving the base adapter's data as it is; otherwise the
        // caller's list is sorted in place before being handed on.
        if (!ListUtil.isNullOrEmpty(datas)) {
            Collections.sort(datas, ComparatorManager.ID_DESC_COMPARATOR);
            refreshList(datas, false);
        }
    }

    /**
     * Copies at most the first 20 items into a new list: with 35 items it returns items 0 to 19,
     * with 12 items it returns all 12.
     */
    List<Info> getOneTopPage() {
        List<Info> results = new ArrayList<>(20);
        if (getData().size() > 20) {
            for (int i = 0; i < 20; i++) {
                results.add(getData().get(i));
            }
        } else {
            for (Info item : getData()) {
                results.add(item);
            }
        }
        return results;
    }

    /**
     * Puts the item at the head of the list without re-sorting; a null bean is ignored and
     * triggers no refresh.
     */
    void addItemInFirstIndex(Info bean) {
        if (bean != null) {
            if (getData().size() == 0) {
                getData().add(bean);
            } else {
                getData().add(0, bean);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the InfoID of the last item, which is the smallest id when the list is in descending
     * order, or 0 when the list is empty.
     */
    long getMinId() {
        return getData().size() == 0 ? 0 : getData().get(getData().size() - 1).getInfoID();
    }

    /**
     * Replaces only the first item whose InfoID matches; if none matches, nothing changes and no
     * refresh is sent.
     */
    void changeBean(Info info) {
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).getInfoID() == info.getInfoID()) {
                getData().set(i, info);
                notifyDataSetChanged();
                break;
            }
        }
    }

    void deleteBean(Info info) {
        if (info != null) {
            // Removing through the iterator avoids a ConcurrentModificationException; the loop
            // stops after the first match, so a duplicate id would stay in the list.
            Iterator<Info> iterator = getData().iterator();
            while (iterator.hasNext()) {
                Info item = iterator.next();
                if (item.getInfoID() == info.getInfoID()) {
                    iterator.remove();
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Both this and addBeans sort with the inner comparator, which orders by getPrimaryId rather
     * than the one used in the constructor.
     */
    void changeBeans(List<Info> beans) {
        refreshListAndSort(beans, true, ID_DESC_COMPARATOR);
    }

    void addBeans(List<Info> beans) {
        addListAndSort(beans, true, ID_DESC_COMPARATOR);
    }

    /**
     * Same removal as deleteBean but keyed by a raw id, so no null check is needed.
     */
    void deleteInfo(long infoId) {
        Iterator<Info> iterator = getData().iterator();
        while (iterator.hasNext()) {
            Info item = iterator.next();
            if (item.getInfoID() == infoId) {
                iterator.remove();
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Orders by getPrimaryId, largest first: ids 7 and 3 give -1, so 7 comes before 3. Any
     * exception while reading the ids makes the pair compare as equal.
     */
    private final Comparator<Info> ID_DESC_COMPARATOR = new Comparator<Info>() {
        @Override
        public int compare(Info lhs, Info rhs) {
            int re = 0;
            try {
                if (lhs.getPrimaryId() > rhs.getPrimaryId()) {
                    re = -1;
                } else if (lhs.getPrimaryId() == rhs.getPrimaryId()) {
                    re = 0;
                } else {
                    re = 1;
                }
            } catch (Exception e) {
            }
            return re;
        }
    };

    @Override
    public int getItemCount() {
        return getData().size();
    }

    @Override
    public long getItemId(int position) {
        // Uses the InfoID as the item id, so a row's id follows its Info rather than its position.
        return getData().get(position).getInfoID();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is only one view type, so every row gets an InfoBaseHolder, which makes the cast
        // in onBindViewHolder hold.
        return new InfoBaseHolder(LayoutInflater.from(mContext).inflate(R.layout.holder_info_base, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        InfoBaseHolder holder1 = (InfoBaseHolder) holder;
        holder1.bindHolderValue(getItem(position));
    }


    class InfoBaseHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RoundImageView headImage;
        private TextView headName;
        private TextView typeText;
        private TextView timeText;
        private TextView signText;
        private TextView receiveText;
        private LeftDrawableCenterCheckBox zanChek;
        private LeftDrawableCenterCheckBox favCheck;
        private LeftDrawableCenterButton leaveBtn;

        /**
         * Renders the Info's content body inside the same item view.
         */
        private InfoHolder.InfoPBContentHolder contentHolder;

        InfoBaseHolder(View itemView) {
            super(itemView);
            headImage = (RoundImageView) itemView.findViewById(R.id.user_pic);
            headName = (TextView) itemView.findViewById(R.id.user_name);
            typeText = (TextView) itemView.findViewById(R.id.type_text);
            signText = (TextView) itemView.findViewById(R.id.sign_text);
            receiveText = (TextView) itemView.findViewById(R.id.recive_text);
            timeText = (TextView) itemView.findViewById(R.id.send_time);
            zanChek = (LeftDrawableCenterCheckBox) itemView.findViewById(R.id.zan_check);
            favCheck = (LeftDrawableCenterCheckBox) itemView.findViewById(R.id.fav_check);
            leaveBtn = (LeftDrawableCenterButton) itemView.findViewById(R.id.leave_btn);
            contentHolder = new InfoHolder.InfoPBContentHolder(LayoutInflater.from(itemView.getContext()), itemView);
        }

        private void bindHolderValue(final Info data) {
            HeadClickHelper helper = new HeadClickHelper();
            // Makes the avatar and name open the author's detail screen for this item's user and
            // group.
            helper.uid(data.getUID()).gid(data.getGID()).scanType(DetailType.Info).target(headImage, headName);
            // A recycled view may still carry a checkbox disabled by a pending request for another
            // item, so both are enabled again on every bind.
            zanChek.setEnabled(true);
            favCheck.setEnabled(true);
            ImageLoader.loadProfile(data.getPic(), headImage);
            headName.setText(data.getAuthor());
            timeText.setText(DateFormater.toFriendlyString(data.getDate()));
            receiveText.setText("To:" + data.getDesc());
            // The unsigned badge shows only when someone other than the current user wrote the
            // info, it asks for a sign-off, and it has not yet been signed.
            if (data.getUID() != AppDataCache.instance().getUID() && data.getSign()
                    && !data.getIsSign()) {
                signText.setVisibility(View.VISIBLE);
                signText.setText("未签收");
            } else {
                signText.setVisibility(View.GONE);
            }
            typeText.setText(data.getInfoTypeName());
            // A positive comment count is shown as a number; zero shows a fixed label instead.
            leaveBtn.setText(data.getCommCnt() > 0 ? data.getCommCnt() + "" : "留言");
            // Each control carries the bound Info as its tag so onClick and the request callbacks
            // can tell which item the view holds right now.
            leaveBtn.setTag(data);
            zanChek.setChecked(data.getIsPraise());
            zanChek.setTag(data);
            // A count of zero or below shows a fixed label instead of a number.
            zanChek.setText(data.getPraiseCnt() <= 0 ? "赞" : data.getPraiseCnt() + "");
            favCheck.setChecked(data.getIsFav());
            favCheck.setTag(data);
            leaveBtn.setOnClickListener(this);
            zanChek.setOnClickListener(this);
            favCheck.setOnClickListener(this);
            contentHolder.bindValue(data.getInfoContent());
        }


        @Override
        public void onClick(View v) {
            try {
                if (v.getId() == R.id.zan_check || v.getId() == R.id.fav_check) {
                    // The offline check comes before disabling, so a tap with no network leaves
                    // the box usable; the box's checked state has already toggled from the tap.
                    if (!DeviceUtil.isOnLine(v.getContext())) {
                        AppUtil.showTostMsg(v.getContext(), "当前无网络连接，请检查您的网络设置。");
                        return;
                    }
                    // Disabling blocks repeated taps until a request callback enables the box
                    // again.
                    v.setEnabled(false);
                    CheckBox checkBox = (CheckBox) v;
                    Info bean = (Info) checkBox.getTag();
                    if (v.getId() == R.id.zan_check) {
                        switchPrase(bean, checkBox);
                    } else if (v.getId() == R.id.fav_check) {
                        switchFav(bean, checkBox);
                    }
                } else if (v.getId() == R.id.leave_btn) {
                    Info bean = (Info) v.getTag();
                    // Comments that are not allowed only show a message; otherwise the detail
                    // screen opens with this item and the group id.
                    if (!bean.getAllowComm()) {
                        AppUtil.showTostMsg(v.getContext(), "此信息不允许留言");
                    } else {
                        Context context = v.getContext();
                        Intent it = InfoDetailActivity.newIntent(context, bean, gid, false);
                        context.startActivity(it);
                        AppUtil.startActivityAnim(context);
                    }
                }
            } catch (Exception e) {
                // Any exception enables the view again so it is not left stuck disabled, then
                // shows the error.
                v.setEnabled(true);
                AppUtil.showExceptionMsg(v.getContext(), e);
            }
        }

        // Updates the praise state optimistically and reverts it if the request fails
        private void switchPrase(final Info info, final CheckBox checkBox) {
            String url = InfoBiz.getPraseUrl(info.getInfoID(), checkBox.isChecked());
            info.setIsPraise(checkBox.isChecked());
            // isChecked is already the new state, so checking adds one and unchecking takes one
            // away: a count of 4 becomes 5 when checked and goes back to 4 if the request fails.
            final int changeCnt = checkBox.isChecked() ? 1 : -1;
            info.setPraiseCnt(info.getPraiseCnt() + changeCnt);
            checkBox.setText(info.getPraiseCnt() == 0 ? "赞" : info.getPraiseCnt() + "");
            APIRequest result = new APIRequest(url,
                    "",
                    new Response.Listener<APIResult>() {
                        @Override
                        public void onResponse(APIResult response) {
                            Info tag = (Info) checkBox.getTag();
                            // The holder may have been recycled for another item while the request
                            // ran, so the view is only touched when its tag still has the same
                            // InfoID.
                            if (tag.getInfoID() == info.getInfoID()) {
                                checkBox.setEnabled(true);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            try {
                                Info tag = (Info) checkBox.getTag();
                                if (tag.getInfoID() == info.getInfoID()) {
                                    // Flips the box back and copies that state into the Info,
                                    // undoing the change made before the request.
                                    checkBox.setChecked(!checkBox.isChecked());
                                    info.setIsPraise(checkBox.isChecked());
                                    info.setPraiseCnt(info.getPraiseCnt() - changeCnt);
                                    checkBox.setText(info.getPraiseCnt() == 0 ? "赞" : info.getPraiseCnt() + "");
                                    checkBox.setEnabled(true);
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
            VolleyUtil.start(checkBox.getContext(), result);
        }

        private void switchFav(final Info info, final CheckBox checkBox) {
            // The URL is built from the new checked state, so checking and unchecking call
            // different endpoints; there is no count to adjust here.
            String url = InfoBiz.getInfoFavUrl(info.getInfoID(), checkBox.isChecked());
            info.setIsFav(checkBox.isChecked());
            APIRequest result = new APIRequest(url,
                    "",
                    new Response.Listener<APIResult>() {
                        @Override
                        public void onResponse(APIResult response) {
                            Info tag = (Info) checkBox.getTag();
                            if (tag.getInfoID() == info.getInfoID()) {
                                checkBox.setEnabled(true);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            try {
                                Info tag = (Info) checkBox.getTag();
                                // Same recycled-view guard as in switchPrase: only a view still
                                // showing this InfoID is reverted and enabled again.
                                if (tag.getInfoID() == info.getInfoID()) {
                                    checkBox.setChecked(!checkBox.isChecked());
                                    info.setIsFav(checkBox.isChecked());
                                    checkBox.setEnabled(true);
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
            VolleyUtil.start(checkBox.getContext(), result);
        }
    }


}
