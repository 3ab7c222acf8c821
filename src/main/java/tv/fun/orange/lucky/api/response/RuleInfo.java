/*
 * Rule title and body. Both start as empty strings, so the getters return "" until a setter stores
 * something else.
 */
package tv.fun.orange.lucky.api.response;

public class RuleInfo {
    private String title = ""; // 标题
    private String content= ""; // 规则内容

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
