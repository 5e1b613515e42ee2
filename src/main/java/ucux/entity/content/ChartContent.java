/*
 * Message content for a chart card, mapped from JSON by fastjson. Every property's getter and
 * setter carry @JSONField with the capitalised key, so the private camel-case fields are filled
 * from keys such as "Titles" and "ChartDesc". The constructor sets the inherited type to
 * ContentType.Chart. Two nested static classes describe the parts: ChartContentBase for each text
 * item and ChartContentRate for the rate circle, which itself holds lists of ChartContentBase.
 */
package ucux.entity.content;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

import ucux.enums.ContentType;

/**
 * Chart message (e.g. a class attendance report): up to three titles, a chart description, a rate
 * circle or pie with its items, links, bottom buttons and the Action opened on a tap. Colours are
 * strings such as "#ff0000"; actions are app links.
 */
public class ChartContent extends BaseContent {
    /**
     * Titles, Links and Buttons are lists of the same item type; the class comment allows up to
     * three titles, but nothing here limits the list.
     */
    private List<ChartContentBase> titles;
    private ChartContentBase chartDesc;
    private ChartContentRate rate;
    private List<ChartContentBase> links;
    private List<ChartContentBase> buttons;
    /**
     * An app link string; nothing here opens or checks it.
     */
    private String action;

    public ChartContent() {
        // Set in the constructor, so every instance built through it, including ones fastjson
        // creates with it, starts as ContentType.Chart.
        type = ContentType.Chart;
    }

    @JSONField(name = "Titles")
    public List<ChartContentBase> getTitles() {
        return titles;
    }

    @JSONField(name = "Titles")
    public void setTitles(List<ChartContentBase> titles) {
        this.titles = titles;
    }

    @JSONField(name = "ChartDesc")
    public ChartContentBase getChartDesc() {
        return chartDesc;
    }

    @JSONField(name = "ChartDesc")
    public void setChartDesc(ChartContentBase chartDesc) {
        this.chartDesc = chartDesc;
    }

    @JSONField(name = "Rate")
    public ChartContentRate getRate() {
        return rate;
    }

    @JSONField(name = "Rate")
    public void setRate(ChartContentRate rate) {
        this.rate = rate;
    }

    @JSONField(name = "Links")
    public List<ChartContentBase> getLinks() {
        return links;
    }

    @JSONField(name = "Links")
    public void setLinks(List<ChartContentBase> links) {
        this.links = links;
    }

    @JSONField(name = "Buttons")
    public List<ChartContentBase> getButtons() {
        return buttons;
    }

    @JSONField(name = "Buttons")
    public void setButtons(List<ChartContentBase> buttons) {
        this.buttons = buttons;
    }

    @JSONField(name = "Action")
    public String getAction() {
        return action;
    }

    @JSONField(name = "Action")
    public void setAction(String action) {
        this.action = action;
    }

    /**
     * One text item of the chart (title, link, button, pie part or rate item).
     */
    public static class ChartContentBase implements Serializable {
        /**
         * The fields are private and reached only through the annotated accessors. The class is
         * Serializable but declares no serialVersionUID, so the JVM computes one from the class
         * shape.
         */
        private String title;
        /**
         * Colour strings are stored as given, e.g. "#ff0000"; no parsing or check happens here.
         */
        private String titleColor;
        private String desc;
        private String descColor;
        private String action;

        /**
         * The same item type serves titles, links, buttons, pie parts and rate items, so a field
         * added here appears in all of them.
         */
        @JSONField(name = "Title")
        public String getTitle() {
            return title;
        }

        @JSONField(name = "Title")
        public void setTitle(String title) {
            this.title = title;
        }

        @JSONField(name = "TitleColor")
        public String getTitleColor() {
            return titleColor;
        }

        @JSONField(name = "TitleColor")
        public void setTitleColor(String titleColor) {
            this.titleColor = titleColor;
        }

        @JSONField(name = "Desc")
        public String getDesc() {
            return desc;
        }

        @JSONField(name = "Desc")
        public void setDesc(String desc) {
            this.desc = desc;
        }

        @JSONField(name = "DescColor")
        public String getDescColor() {
            return descColor;
        }

        @JSONField(name = "DescColor")
        public void setDescColor(String descColor) {
            this.descColor = descColor;
        }

        @JSONField(name = "Action")
        public String getAction() {
            return action;
        }

        @JSONField(name = "Action")
        public void setAction(String action) {
            this.action = action;
        }
    }

    /**
     * The rate circle: rate text and description with their colours, the circle's border and back
     * colours, pie parts (Circel: value in Title, colour in TitleColor) and the items below.
     */
    public static class ChartContentRate implements Serializable {
        /**
         * A String, so a value such as "95%" is shown as sent rather than computed.
         */
        private String rate;
        private String rateColor;
        private String desc;
        private String descColor;
        /**
         * BorderColor and BackColor style the circle itself; RateColor and DescColor style its two
         * texts.
         */
        private String borderColor;
        private String backColor;
        private String action;
        private List<ChartContentBase> circel;
        private List<ChartContentBase> items;

        /**
         * Rate here is the text inside the circle, while ChartContent's own Rate property holds
         * this whole object; both use the key "Rate", at different levels.
         */
        @JSONField(name = "Rate")
        public String getRate() {
            return rate;
        }

        @JSONField(name = "Rate")
        public void setRate(String rate) {
            this.rate = rate;
        }

        @JSONField(name = "RateColor")
        public String getRateColor() {
            return rateColor;
        }

        @JSONField(name = "RateColor")
        public void setRateColor(String rateColor) {
            this.rateColor = rateColor;
        }

        @JSONField(name = "Desc")
        public String getDesc() {
            return desc;
        }

        @JSONField(name = "Desc")
        public void setDesc(String desc) {
            this.desc = desc;
        }

        @JSONField(name = "DescColor")
        public String getDescColor() {
            return descColor;
        }

        @JSONField(name = "DescColor")
        public void setDescColor(String descColor) {
            this.descColor = descColor;
        }

        @JSONField(name = "BorderColor")
        public String getBorderColor() {
            return borderColor;
        }

        @JSONField(name = "BorderColor")
        public void setBorderColor(String borderColor) {
            this.borderColor = borderColor;
        }

        @JSONField(name = "BackColor")
        public String getBackColor() {
            return backColor;
        }

        @JSONField(name = "BackColor")
        public void setBackColor(String backColor) {
            this.backColor = backColor;
        }

        @JSONField(name = "Action")
        public String getAction() {
            return action;
        }

        @JSONField(name = "Action")
        public void setAction(String action) {
            this.action = action;
        }

        /**
         * The field stays null when the JSON has no Circel key, so readers must handle null as
         * well as an empty list.
         */
        @JSONField(name = "Circel")
        public List<ChartContentBase> getCircel() {
            return circel;
        }

        @JSONField(name = "Circel")
        public void setCircel(List<ChartContentBase> circel) {
            this.circel = circel;
        }

        @JSONField(name = "Items")
        public List<ChartContentBase> getItems() {
            return items;
        }

        @JSONField(name = "Items")
        public void setItems(List<ChartContentBase> items) {
            this.items = items;
        }
    }
}
