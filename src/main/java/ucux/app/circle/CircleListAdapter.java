/*
 * Adapter that shows a list of circle topics, each row bound through a ViewHolder in one of two
 * layouts chosen once by adapterType. The adapter keeps its own copy of the items and sorts it
 * with the given comparator when the list is built or replaced. Home rows show the author, date,
 * hot tag, praise checkbox, comment count and content. Detail rows add a line of praiser names,
 * the top comments in an inner list and a floor number. The praise checkbox updates at once, posts
 * a Volley request, rolls back on error, and on success asks this adapter, through
 * OnRefreshHolderListener, to rebind the row. NameClickSpan objects removed from recycled text are
 * pooled and shared between the praise line and the inner comment adapter.
 */
package ucux.app.circle;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Stack;

import ms.tool.ResourceUtil;
import ms.view.ExpandedListView;
import ms.view.RoundImageView;

import ucux.app.R;
import ucux.app.biz.FBlogBiz;
import ucux.app.components.HeadHolder;
import ucux.app.components.NameClickSpan;
import ucux.app.contact.detail.DetailType;
import ucux.app.info.InfoHolder;
import ucux.app.network.APITRequest;
import ucux.app.network.VolleyUtil;
import ucux.app.utils.IntentUtil;
import ucux.entity.content.InfoCmtContent;
import ucux.entity.session.Comment;
import ucux.entity.session.Praise;
import ucux.entity.session.blog.Topic;
import ucux.frame.emojiutil.EmojiUtil;
import ucux.frame.manager.SkinRes;
import ucux.frame.manager.imageloader.ImageLoader;
import ucux.impl.ICircleListView;

/**
 *
 * 类说明: 圈子列表Adapter
 */
public class CircleListAdapter extends BaseAdapter implements OnRefreshHolderListener, View.OnClickListener{

	LayoutInflater inflater;
	/**
	 * Topic-specific methods below cast every item to Topic, so they require that all items really
	 * are Topic instances.
	 */
	List<ICircleListView> datas;
	Context context;
	View.OnClickListener leaveClickListener;
	/**
	 * Copied into a holder only when its row view is first created, so changing it later does not
	 * reach rows already built.
	 */
	long GID;
	public final static int TYPE_CIRCLE_LIST_HOME = 1;//圈子主页列表
	public final static int TYPE_CIRCLE_LIST_DETAIL = 2;
	SoftReference<List<Object>> holderCaches;
	View.OnClickListener topicWithRoomHeadClickListener = null;
	/**
	 * Read only when a row view is inflated, so it must be set before the list first draws rows.
	 */
	public boolean isShowTopicWithRoom = false;
	private int adapterType = TYPE_CIRCLE_LIST_HOME;
	/**
	 * Pool of spans taken off recycled rows; setFavText and BlogCmmtAdapter.getView pop from it
	 * before allocating new ones, and all rows share it.
	 */
	Stack<NameClickSpan> spanUnused = new Stack<>();
    Comparator mComparator;

	/**
	 * Copies the caller's list, so later changes to that list do not alter the adapter; a null or
	 * empty list gives an empty copy.
	 */
	public CircleListAdapter(Context context, List<? extends ICircleListView> list, int adapterType, Comparator comparator){
		this.context = context;
		if(list != null&&list.size()>0){
			this.datas = new ArrayList<>(list);

		}else{
			this.datas = new ArrayList<>();
		}
		inflater = LayoutInflater.from(context);
		this.adapterType = adapterType;
        this.mComparator = comparator;
        // A list of zero or one item is already ordered, so sorting is skipped.
        if(datas.size() > 1) Collections.sort(datas, mComparator);
	}

	public CircleListAdapter(Context context, int adapterType, Comparator comparator){
		this(context, new ArrayList<ICircleListView>(), adapterType, comparator);
	}
	
	public void setGID(long gid){
		this.GID = gid;
	}
	
	/**
	 * Replaces only the first item whose topic id and room id both match; with no match or a null
	 * topic nothing changes and no refresh is sent.
	 */
	public void updateTopic(Topic topic){
		if(topic!=null){
			for(int index = 0;index < datas.size();index++){
				Topic temp =  (Topic)datas.get(index);
				if(temp.getTopicID()==topic.getTopicID()&&temp.getRoomID()==topic.getRoomID()){
					datas.set(index, topic);
					notifyDataSetChanged();
					break;
				}
			}
		}
	}
	
	public void setOnLeavClickListener(View.OnClickListener clickListener){
		this.leaveClickListener = clickListener;
	}
	
	public void clearData(){
		datas.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Scans the whole list and keeps the index of the last match on room id and topic id, then
	 * removes just that one entry.
	 */
	public void removeItem(Topic topic){
		int index = -1;
		for(int i=0;i<datas.size();i++){
			Topic item = (Topic)datas.get(i);
			if(topic.getRoomID()==item.getRoomID()&&topic.getTopicID()==item.getTopicID()){
				index = i;
			}
		}
		if(index>=0){
			datas.remove(index);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Matching here uses indexOf, which relies on Topic.equals rather than the id comparison used
	 * by updateTopic and removeItem.
	 */
	public void changeItem(Topic topic){
		if (topic == null)
			return;
		int index = datas.indexOf(topic);
		if (index >= 0) {
			datas.set(index, topic);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Returns 0 for an empty list, so callers cannot tell "no items" from an item whose id is 0.
	 */
	public long getFirstOneId(){
		return datas == null || datas.size() == 0 ? 0 : datas.get(0).getPrimaryId();
	}
	
	public long getLastOneId(){
		return datas == null || datas.size() == 0 ? 0 : datas.get(datas.size() - 1).getPrimaryId();
	}
	
	/**
	 * Gives the date of the last item, or null when empty; it is the smallest date only if the
	 * comparator puts the oldest item last.
	 */
	public Date getMinDate(){
		return datas.size() > 0 ? datas.get(datas.size() - 1).getDate() : null; 
	}
	
	public long getMinIdOfMinDate(){
		return datas.size() > 0 ? datas.get(datas.size() - 1).getPrimaryId() : 0;
	}
	
	/**
	 * Replaces all items and re-sorts, unlike addDatas, which appends without sorting.
	 */
	public void changeDatas(List<? extends ICircleListView> list){
		datas.clear();
		if(list!=null&&list.size()>0){			

			datas.addAll(list);
		}
		if(datas.size() > 1) Collections.sort(datas, mComparator);
		notifyDataSetChanged();
	}
	
	/**
	 * Appends as given with no sorting and no duplicate check; a null or empty list causes no
	 * refresh.
	 */
	public void addDatas(List<? extends ICircleListView> list){
		if(list!=null&&list.size()>0){			
			datas.addAll(list);
			notifyDataSetChanged();
		}
	}
	
	public Topic getFirstTopic(){
		return datas.size() == 0 ? null : (Topic)datas.get(0);
	}
	
	/**
	 * Returns at most the first 20 items: 35 items give the first 20, 7 items give all 7.
	 */
	public List<Topic> getOneTopPage(){
		List<Topic> results = new ArrayList<Topic>(20);
		if(datas.size() > 20){
			for(int i = 0; i < 20; i++){
				results.add((Topic)datas.get(i));
			}
		}else{
			for(ICircleListView topic : datas){
				results.add((Topic)topic);
			}
		}
		return results;
	}
		
	/**
	 * Skips the topic if any item has the same topic id; the room id is not compared here. Both
	 * branches place the topic at index 0.
	 */
	public void addToFirst(Topic topic){
		for(ICircleListView item : datas){
			if(((Topic) item).getTopicID() == topic.getTopicID()){
				return;
			}
		}
		if(datas.size() == 0){
			datas.add(topic);
		}else{
			datas.add(0, topic);
		}
		notifyDataSetChanged();
	}
	
	
	/**
	 * Same topic-id duplicate check as addToFirst, then appends at the end.
	 */
	public void addToLast(Topic topic){
		for(ICircleListView item : datas){
			if(((Topic) item).getTopicID() == topic.getTopicID()){
				return;
			}
		}
		datas.add(topic);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {

		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The row position is used as the id, so ids shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Layout inflation, view lookup and listener setup happen once per row view; later calls
		// only rebind data into the cached holder.
		if (convertView == null) {
			holder = new ViewHolder(this);
			holder.setGID(GID);
			convertView = inflater.inflate(R.layout.adapter_circle_list, null);
			if(adapterType == TYPE_CIRCLE_LIST_HOME){
				holder.bindView(convertView);
			}else{
				holder.bindView2(convertView);
			}
			// Comment-count clicks go to this adapter's onClick, which forwards them to
			// leaveClickListener; the view's tag holds the row's data.
			holder.leavText.setOnClickListener(this);
			holder.contentHolder = new InfoHolder.InfoPBContentHolder(inflater, convertView);
			// Room mode hides the praise, comment and divider views and makes the header open the
			// room detail instead of the default header action.
			if(this.isShowTopicWithRoom){
				holder.favCheck.setVisibility(View.GONE);
				holder.leavText.setVisibility(View.GONE);
				holder.dividerView.setVisibility(View.GONE);
				holder.headImage.setOnClickListener(null);
				holder.headName.setOnClickListener(null);
				holder.headName.setTextColor(holder.headName.getResources().getColor(R.color.orange_text));
				// The listener reads UID from the holder at click time, so it follows whatever
				// item bindValue last put in this row.
				final ViewHolder clickHolder = holder;
				holder.setHeadClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						IntentUtil.runRoomDetailActy(v.getContext(), clickHolder.UID);						
					}
				});
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Runs on every call, including recycled views, so each row always shows the item at its
		// position.
		if(adapterType == TYPE_CIRCLE_LIST_HOME){
			bindValue(holder, datas.get(position));
		}else{
			bindValue2(holder, datas.get(position));
		}
		return convertView;
	}

	@Override
	public void onRefreshHolder(ViewHolder holder, ICircleListView data) {
		if(adapterType == TYPE_CIRCLE_LIST_HOME){
			bindValue(holder, data);
		}else{
			bindValue2(holder, data);
		}
	}
	
	/**
	 * Counts are clamped at zero, so a favorite count of -1 shows as "0". The data object is
	 * stored as the tag of the checkbox and comment views for their click handlers.
	 */
	public static void bindValue(ViewHolder holder, ICircleListView data) {
		holder.setUID(data.getUID());
		holder.topicId = data.getPrimaryId();
		ImageLoader.load(data.getPic(), holder.headImage, data.getDefaultPic());
		holder.headName.setText(data.getName());
		holder.dateText.setText(data.getDateString());
		if(data.isHotArtical()){
			holder.jinghuaTag.setVisibility(View.VISIBLE);
		}else{
			holder.jinghuaTag.setVisibility(View.GONE);
		}
		holder.favCheck.setTag(data);
		holder.favCheck.setChecked(data.getIsPraise());
		holder.favCheck.setText(String.valueOf(Math.max(0, data.getFavCnt())));
		holder.leavText.setTag(data);
		holder.leavText.setText(String.valueOf(Math.max(0, data.getCmtCnt())));
		holder.contentHolder.bindValue(data.getContent());
	}

	/**
	 * The inner comment adapter is created the first time this holder is bound and afterwards only
	 * receives new data, keeping one adapter per row view.
	 */
	private void bindValue2(final ViewHolder holder, final ICircleListView data) {
		holder.topicId = data.getPrimaryId();
		bindValue(holder, data);
		setFavText(holder.zanedText, data);
		if(holder.adapter == null){
			holder.adapter = new BlogCmmtAdapter(holder.innerListView.getContext(),data.getTop5Comment());
			holder.innerListView.setAdapter(holder.adapter);
		}else{
			holder.adapter.changeDatas(data.getTop5Comment());
		}
		holder.indexText.setText(data.getFloorNo() + "楼");
		holder.dividerView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Any exception thrown by the forwarded listener is caught and ignored.
		try{
			if(v.getId() == R.id.leave_text){
				if(leaveClickListener != null){
					leaveClickListener.onClick(v);
				}
			}
		}catch(Exception ex){
		}
	}
	
	private void setFavText(TextView zanedText, ICircleListView data){
		// When the current text is editable, its name spans are removed and pushed onto the pool
		// before the text is rebuilt.
		Editable editabble = zanedText.getEditableText();
		if(editabble != null){
			NameClickSpan[] usedSpans = editabble.getSpans(0, zanedText.getText().length(), NameClickSpan.class);
			if(usedSpans != null && usedSpans.length > 0){
				for(NameClickSpan nameClickSpan : usedSpans){
					zanedText.getEditableText().removeSpan(nameClickSpan);
					spanUnused.push(nameClickSpan);
				}
			}
		}
		List<Praise> praises = data.getTop5Praises();
		// With no praises the line is hidden and no text is built.
		if(praises == null || praises.size() == 0){
			zanedText.setVisibility(View.GONE);
			return;
		}
		zanedText.setVisibility(View.VISIBLE);
		StringBuilder sb = new StringBuilder();
		int lastEndTime = 0;
		List<NameClickSpan> clickSpans = new ArrayList<NameClickSpan>(praises.size());
		// At most five names are shown. The last entry of the praise list gets no separator, so
		// praises A, B, C give "A、B、C" with spans [0,2), [2,4) and [4,5); each span covers its
		// trailing separator.
		int maxCnt = Math.min(5, praises.size());
		for(int i = 0; i < maxCnt; i++ ){
			Praise praise = praises.get(i);
			String item;
			if(i == praises.size() - 1){
				item = praise.getUName();
			}else{
				item = praise.getUName() + "、";
			}
			NameClickSpan span;
			// Reuses a pooled span with new bounds and user id; otherwise a new one is created in
			// the theme text color.
			if(!spanUnused.empty()){
				span = spanUnused.pop();
				span.changeData(lastEndTime, lastEndTime + item.length(), praise.getUID());
			}else{
				span = new NameClickSpan(lastEndTime, lastEndTime + item.length(), praise.getUID(), SkinRes.getThemeTextColor(zanedText.getContext()));
			}
			lastEndTime += item.length();
			clickSpans.add(span);
			sb.append(item);
		}
		String content = sb.toString();
		SpannableStringBuilder ssb = new SpannableStringBuilder(content);
		for(NameClickSpan nameClickSpan : clickSpans){
			ssb.setSpan(nameClickSpan, nameClickSpan.getStartIndex(), nameClickSpan.getEndIndex(), 0);
		}
		// When the favorite count is above five, the total is also written out, for example
		// "…等12人觉得很赞." for 12.
		if(data.getFavCnt() > 5){
			ssb.append("等");
			ssb.append(String.valueOf(data.getFavCnt()));
			ssb.append("人觉得很赞.");
		}else{
			ssb.append("觉得很赞.");
		}
		// LinkMovementMethod is what lets the clickable name spans receive taps.
		zanedText.setMovementMethod(LinkMovementMethod.getInstance());
		zanedText.setText(ssb, TextView.BufferType.SPANNABLE);
	}	
	
	/**
	 * Holds a row's views; refreshListener lets the asynchronous praise callback ask the adapter
	 * to rebind the row.
	 */
	public static class ViewHolder extends HeadHolder{
		
		OnRefreshHolderListener refreshListener;
		
		public ViewHolder(OnRefreshHolderListener refreshListener){
			this.refreshListener = refreshListener;
		}
		
		public LinearLayout contentLayout;//容器
		public View dividerView;//分割线
		public TextView dateText;
		public TextView jinghuaTag;// 精华标记
		public CheckBox favCheck;//点赞
		public TextView leavText;// 留言View
		public InfoHolder.InfoPBContentHolder contentHolder;
		/**
		 * Id of the item this holder currently shows; the praise callback compares it to tell
		 * whether the row has been recycled for another item.
		 */
		public long topicId;
		public ViewStub bottomStub;
		public TextView zanedText;
		public ExpandedListView innerListView;
		public TextView indexText;
		public BlogCmmtAdapter adapter;
		
		/**
		 * Finds the shared row views, prepares header clicks for blog detail and attaches the
		 * praise listener once per holder.
		 */
		public void bindView(View convertView){
			contentLayout = (LinearLayout) convertView.findViewById(R.id.root_content_layout);
			dividerView = convertView.findViewById(R.id.divider_view);
			headImage = (RoundImageView) convertView.findViewById(R.id.user_pic);
			headName = (TextView) convertView.findViewById(R.id.user_name);
			prepareHeadClickListener();
			setDetailScanType(DetailType.FBlog);
			jinghuaTag = (TextView) convertView.findViewById(R.id.hot_tag_img);
			dateText = (TextView) convertView.findViewById(R.id.date_text);
			leavText = (TextView) convertView.findViewById(R.id.leave_text);
			favCheck = (CheckBox) convertView.findViewById(R.id.zan_text);
			favCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The tag was set by bindValue, so the checkbox's current item is read at
                    // click time.
                    final Topic data = (Topic)v.getTag();
                    final CheckBox cb = (CheckBox)v;
                    // The state and count change before the request is sent: a count of 7 shows 8
                    // as soon as the box is checked.
                    data.setIsPraise(cb.isChecked());
                    final int changeCnt = cb.isChecked() ? 1 : -1;
                    data.setPraiseCnt(data.getPraiseCnt() + changeCnt);
                    cb.setText("" + data.getPraiseCnt());
                    // The URL depends on the new checked state, so it selects either the praise or
                    // the unpraise request.
                    String url = FBlogBiz.getPraiseUrl(data.getTopicID(), cb.isChecked());
                    APITRequest<Praise> request = new APITRequest<>(Request.Method.POST, url, "", Praise.class, new Response.Listener<Praise>() {
                        @Override
                        public void onResponse(Praise response) {
                            // On success the returned praise is added to or removed from the top
                            // praises, and the row is rebound only if it still shows the same
                            // topic id.
                            if (cb.isChecked())
                                data.addTopPraises(response);
                            else
                                data.removeTopPraises(response);

                            //点赞者信息显示刷新
                            if (topicId == data.getPrimaryId() && refreshListener != null)
                                refreshListener.onRefreshHolder(ViewHolder.this, data);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On error the checkbox is flipped back and the same change is undone,
                            // so 8 returns to 7.
                            cb.setChecked(!cb.isChecked());
                            data.setIsPraise(cb.isChecked());
                            data.setPraiseCnt(data.getPraiseCnt() - changeCnt);
                            cb.setText("" + data.getPraiseCnt());
                        }
                    });
                    VolleyUtil.start(v.getContext(), request);
                }
            });
		}
		
		/**
		 * Must follow bindView. The comment-line views exist only after the bottom stub is
		 * inflated, which happens here once per holder.
		 */
		public void bindView2(View convertView){
			bindView(convertView);
			bottomStub = (ViewStub) convertView.findViewById(R.id.bottom_viewstub);
			bottomStub.inflate();
			zanedText = (TextView) convertView.findViewById(R.id.zaned_text);
			innerListView = (ExpandedListView) convertView.findViewById(R.id.listView);
			// Removes the inner list's dividers so comment rows sit directly against each other.
			innerListView.setDividerHeight(0);
			innerListView.setDivider(null);
			indexText = (TextView)convertView.findViewById(R.id.index_text);
			indexText.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * Non-static inner class, so it shares the outer adapter's span pool. It keeps the given list
	 * by reference, with null replaced by an empty list.
	 */
	private class BlogCmmtAdapter extends BaseAdapter
	{
		Context context;
		List<Comment> datas;
		public BlogCmmtAdapter(Context context, List<Comment> list) {
			this.context = context;
			this.datas = list == null ? new ArrayList<Comment>() : list;
		}
		
		public void changeDatas(List<Comment> list){
			this.datas = list == null ? new ArrayList<Comment>() : list;
			this.notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return datas.size();
		}
		
		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are plain TextViews built in code with a light gray background; the left
			// padding is 3dp converted to pixels, while top and bottom use 8 raw pixels.
			TextView tv = null;
			if (null == convertView) {
				tv = new TextView(context);
				tv.setTextColor(context.getResources().getColor(R.color.black_text));
				tv.setBackgroundResource(R.color.gray_light);
				tv.setPadding(ResourceUtil.dip2px(context, 3), 8, 0, 8);
			} else {
				tv = (TextView) convertView;
			}
			// Spans from a recycled row are pushed onto the shared pool, as in setFavText.
			Editable editabble = tv.getEditableText();
			if(editabble != null){
				NameClickSpan[] usedSpans = editabble.getSpans(0, tv.getText().length(), NameClickSpan.class);
				if(usedSpans != null){
					for(NameClickSpan clickSpan : usedSpans){
						tv.getEditableText().removeSpan(clickSpan);
						spanUnused.push(clickSpan);
					}
				}
			}
			
			Comment comment = datas.get(position);
			
			InfoCmtContent tc = comment.getInfoCmtContent();
			
	        // Text shown when the comment has no content object.
	        String content = tc == null?"获取失败":tc.getDesc();
	        
	        StringBuilder sb = new StringBuilder();
	        NameClickSpan clickSpan;
	        String uname = comment.getUName();
	        sb.append(comment.getUName());
	        int indexStart0 = 0;
	        // The span covers only the name: for name "Li" and text "hello" the row reads
	        // "Li:hello" with a span over [0,2).
	        int indexEnd0 = uname.length();
	        if (!spanUnused.isEmpty()){
	        	clickSpan = spanUnused.pop();
	        	clickSpan.changeData(indexStart0, indexEnd0, comment.getUID());
	        }
	        else {
	        	clickSpan = new NameClickSpan(indexStart0, indexEnd0, comment.getUID(), SkinRes.getThemeTextColor(tv.getContext()));
	        }

	        sb.append(":");
	        sb.append(content);
	        SpannableStringBuilder ssb = new SpannableStringBuilder(sb.toString());
	        ssb.setSpan(clickSpan, clickSpan.getStartIndex(), clickSpan.getEndIndex(), 0);
	        // Emoji conversion runs on the spannable after the name span has been set.
	        tv.setText(EmojiUtil.instances().transferEmoji(this.context, ssb));
			
			return tv;
		}
	}
}
