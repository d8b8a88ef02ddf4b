/*
 * Holds one FAQ record as plain strings taken straight from the service's JSON. FaqFragment fills
 * the category fields (name, id, order), and FaqDetails fills the content fields (question,
 * answer, credits, image URL, thumbnail).
 */
package net.calleza.QPay.Faq;

public class Faqmodel {

    /**
     * Category-list fields. FaqAdapter displays only category_name, and faqcategory_id is passed
     * to FaqDetails on a tap.
     */
    String category_name, faqcategory_id, order;

   /**
    * Content fields, of which FaqAdapterDetails shows question and answer.
    */
   String answer ,credits,format_type,image_url,question,thumbnail;

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public void setCredits(String credits) {
        this.credits = credits;
    }

    public void setFaqcategory_id(String faqcategory_id) {
        this.faqcategory_id = faqcategory_id;
    }

    public void setFormat_type(String format_type) {
        this.format_type = format_type;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    /**
     * order is kept as the string the service sent; the category list is shown in array order, not
     * sorted by it.
     */
    public void setOrder(String order2) {
        this.order = order2;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getAnswer() {
        return answer;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getCredits() {
        return credits;
    }

    public String getFaqcategory_id() {
        return faqcategory_id;
    }

    public String getFormat_type() {
        return format_type;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getOrder() {
        return order;
    }

    public String getQuestion() {
        return question;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
