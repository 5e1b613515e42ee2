/*
 * Builds fixed chart and system-message content objects and binds them to the two content views of
 * a test layout, so their rendering can be checked without server data. mockChartContent fills
 * each section of a ChartContent: titles, description, a rate with circle parts and items, buttons
 * and links. mockSysMsgContent fills a small SysMsgContent. mockSysMsgList wraps the two contents
 * as JSON strings inside SysMsg records, giving a list of the same SysMsg type the message list
 * screen loads.
 */
package ucux.app.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ucux.app.R;
import ucux.app.views.widgets.ChartContentView;
import ucux.app.views.widgets.SysMsgContentView;
import ucux.entity.base.SysMsg;
import ucux.entity.content.ChartContent;
import ucux.entity.content.SysMsgContent;
import ucux.enums.ContentType;
import ucux.lib.util.JsonUtil;

public class TestActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        ChartContentView chartContentView = (ChartContentView) findViewById(R.id.chart_view);
        SysMsgContentView sysMsgContentView = (SysMsgContentView) findViewById(R.id.sys_msg_view);

        // Each view gets its own freshly built content object.
        chartContentView.bindValue(mockChartContent());
        sysMsgContentView.bindValue(mockSysMsgContent());

        // Builds the sample list from new mock objects, separate from the instances bound above.
        mockSysMsgList();
    }

    /**
     * Returns two messages: MsgID 0 with type 16 holding the chart JSON, and MsgID 1 with type 17
     * holding the system-message JSON. The contents are serialized with JsonUtil and stored
     * through setCont, so a reader must parse them back from that string.
     */
    public static List<SysMsg> mockSysMsgList() {
        ChartContent chartContent = mockChartContent();
        String s = JsonUtil.toJson(chartContent);

        SysMsgContent sysMsgContent = mockSysMsgContent();
        String s1 = JsonUtil.toJson(sysMsgContent);

        SysMsg sysMsg = new SysMsg();
        sysMsg.setMsgID(0L);
        sysMsg.setType(16);
        sysMsg.setCont(s);

        SysMsg sysMsg1 = new SysMsg();
        sysMsg1.setMsgID(1L);
        sysMsg1.setType(17);
        sysMsg1.setCont(s1);

        List<SysMsg> sysMsgs = new ArrayList<>();
        sysMsgs.add(sysMsg);
        sysMsgs.add(sysMsg1);

        return sysMsgs;
    }

    private static SysMsgContent mockSysMsgContent() {
        SysMsgContent content = new SysMsgContent();
        content.setTitle("2016级3班");
        content.setDesc("上学");
        content.setDate(new Date());
        content.setType(ContentType.SysMsg);
        return content;
    }

    private static ChartContent mockChartContent() {
        ChartContent chartContent = new ChartContent();

        // titles
        List<ChartContent.ChartContentBase> titles = new ArrayList<>();

        ChartContent.ChartContentBase title01 = new ChartContent.ChartContentBase();
        title01.setTitle("2016级3班");

        ChartContent.ChartContentBase title02 = new ChartContent.ChartContentBase();
        title02.setTitle("【上学】");

        ChartContent.ChartContentBase title03 = new ChartContent.ChartContentBase();
        title03.setTitle("2016-10-24");

        titles.add(title01);
        titles.add(title02);
        titles.add(title03);

        chartContent.setTitles(titles);

        // chartDesc
        ChartContent.ChartContentBase chartDesc = new ChartContent.ChartContentBase();
        chartDesc.setTitle("一起使用优课优信吧,一起使用优课优信吧,一起使用优课优信吧,一起使用优课优信吧");

        chartContent.setChartDesc(chartDesc);

        // rate
        ChartContent.ChartContentRate rate = new ChartContent.ChartContentRate();
        rate.setRate("87%");
        rate.setDesc("出勤率");

        List<ChartContent.ChartContentBase> circle = new ArrayList<>();
        ChartContent.ChartContentBase part01 = new ChartContent.ChartContentBase();
        part01.setTitle("30");
        part01.setTitleColor("#ff00ff");

        circle.add(part01);
        ChartContent.ChartContentBase part02 = new ChartContent.ChartContentBase();
        part02.setTitle("40");
        part02.setTitleColor("#ff0000");
        circle.add(part02);
        rate.setCircel(circle);

        // items
        List<ChartContent.ChartContentBase> items = new ArrayList<>();
        ChartContent.ChartContentBase item01 = new ChartContent.ChartContentBase();
        item01.setTitle("56人");
        item01.setTitleColor("#ff0000");
        item01.setDesc("学生总人数");

        ChartContent.ChartContentBase item02 = new ChartContent.ChartContentBase();
        item02.setTitle("50人");
        item02.setTitleColor("#00ff00");
        item02.setDesc("实际到校");

        ChartContent.ChartContentBase item03 = new ChartContent.ChartContentBase();
        item03.setTitle("3人");
        item03.setDesc("未打卡");

        items.add(item01);
        items.add(item02);
        items.add(item03);

        rate.setItems(items);

        chartContent.setRate(rate);

        // buttons
        List<ChartContent.ChartContentBase> buttons = new ArrayList<>();

        ChartContent.ChartContentBase button01 = new ChartContent.ChartContentBase();
        button01.setTitle("同意");

        ChartContent.ChartContentBase button02 = new ChartContent.ChartContentBase();
        button02.setTitle("拒绝");

        buttons.add(button01);
        buttons.add(button02);
        // links
        List<ChartContent.ChartContentBase> links = new ArrayList<>();

        ChartContent.ChartContentBase link01 = new ChartContent.ChartContentBase();
        link01.setTitle("未安装家长");
        link01.setDesc("22人");

        ChartContent.ChartContentBase link02 = new ChartContent.ChartContentBase();
        link02.setTitle("已安装家长");
        link02.setDesc("20人");

        links.add(link01);
        links.add(link02);

        chartContent.setLinks(links);
        chartContent.setButtons(buttons);
        chartContent.setType(ContentType.Chart);

        return chartContent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
