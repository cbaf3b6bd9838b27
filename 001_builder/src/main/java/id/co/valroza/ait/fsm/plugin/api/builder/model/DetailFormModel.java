/*
 * Holds thirty-four String properties, among them question, type, field_name and option, plus
 * separate required, regex and hide settings for the text, number_date and dropdown_radio groups,
 * and paired min/max limits. They are filled all at once through the positional constructor or one
 * by one through setters, and are read back unchanged; nothing here is validated, parsed or
 * defaulted.
 */
package id.co.valroza.ait.fsm.plugin.api.builder.model;

public class DetailFormModel {
    /**
     * Limits and flags are all kept as text, including numeric and date ones like min_char or
     * max_date. A caller comparing them must parse first, since string order puts "10" before "9".
     * The fields are package-private and start as null.
     */
    String id,question, type, field_name, option, status,description, default_value,long_answer_text,required_text,regex_text,hide_text,
    required_number_date, regex_number_date, hide_number_date, required_dropdown_radio, hide_dropdown_radio,min_char,max_char,min_date
            ,max_date,min_option,max_option ,earliest_time,latest_time,min_images,max_images,min_size,max_size,number,format_images,
            regex_pattern,custom_regex,error_message;

    /**
     * Every parameter is a String and assignment is by position, so swapping two arguments, say
     * min_char and max_char, still compiles and silently stores each value in the other field. The
     * parameter order matches the field declaration order.
     */
    public DetailFormModel(String id,String question, String type, String field_name, String option,
                           String status, String description, String default_value,
                           String long_answer_text, String required_text, String regex_text, String hide_text,
                           String required_number_date, String regex_number_date, String hide_number_date,
                           String required_dropdown_radio, String hide_dropdown_radio, String min_char, String max_char, String min_date,
                           String max_date, String min_option, String max_option, String earliest_time, String latest_time, String min_images,
                           String max_images, String min_size, String max_size,String number,String format_images
    ,String regex_pattern,String custom_regex,String error_message) {
        this.id = id;
        this.question = question;
        this.type = type;
        this.field_name = field_name;
        this.option = option;
        this.status = status;
        this.description = description;
        this.default_value =default_value;
        this.long_answer_text=long_answer_text;
        this.required_text =required_text;
        this.regex_text=regex_text;
        this.hide_text=hide_text;
        this.required_number_date=required_number_date;
        this.regex_number_date=regex_number_date;
        this.hide_number_date=hide_number_date;
        this.required_dropdown_radio=required_dropdown_radio;
        this.hide_dropdown_radio=hide_dropdown_radio;
        this.min_char=min_char;
        this.max_char=max_char;
        this.min_date=min_date;
        this.max_date=max_date;
        this.min_option=min_option;
        this.max_option=max_option;
        this.earliest_time=earliest_time;
        this.latest_time=latest_time;
        this.min_images=min_images;
        this.max_images=max_images;
        this.min_size=min_size;
        this.max_size=max_size;
        this.number=number;
        this.format_images=format_images;
        this.regex_pattern=regex_pattern;
        this.custom_regex=custom_regex;
        this.error_message=error_message;
    }

    /**
     * Leaves all thirty-four fields null; values then come only from the setters.
     */
    public DetailFormModel() {

    }

    /**
     * regex_pattern and custom_regex are stored as raw text and never compiled here, so a
     * malformed pattern only surfaces wherever it is later compiled.
     */
    public String getRegex_pattern() {
        return regex_pattern;
    }

    public void setRegex_pattern(String regex_pattern) {
        this.regex_pattern = regex_pattern;
    }

    public String getCustom_regex() {
        return custom_regex;
    }

    public void setCustom_regex(String custom_regex) {
        this.custom_regex = custom_regex;
    }

    public String getError_message() {
        return error_message;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }

    /**
     * format_images is one String. If it lists several formats, they stay in whatever delimited
     * form the producer used, since this class does not split it.
     */
    public String getFormat_images() {
        return format_images;
    }

    public void setFormat_images(String format_images) {
        this.format_images = format_images;
    }

    /**
     * number is text rather than a numeric type, so leading zeros and non-digit input are kept
     * unchanged.
     */
    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * min_images and max_images have independent setters. Setting one never adjusts or checks the
     * other, so min may exceed max.
     */
    public String getMin_images() {
        return min_images;
    }

    public void setMin_images(String min_images) {
        this.min_images = min_images;
    }

    public String getMax_images() {
        return max_images;
    }

    public void setMax_images(String max_images) {
        this.max_images = max_images;
    }

    public String getMin_size() {
        return min_size;
    }

    public void setMin_size(String min_size) {
        this.min_size = min_size;
    }

    public String getMax_size() {
        return max_size;
    }

    public void setMax_size(String max_size) {
        this.max_size = max_size;
    }

    /**
     * min_char and max_char are stored without parsing, so both an empty string and null are
     * possible and distinct. Callers must handle both before converting to numbers.
     */
    public String getMin_char() {
        return min_char;
    }

    public void setMin_char(String min_char) {
        this.min_char = min_char;
    }

    public String getMax_char() {
        return max_char;
    }

    public void setMax_char(String max_char) {
        this.max_char = max_char;
    }

    /**
     * min_date and max_date hold dates as text in no format enforced here. Parse both with the
     * same pattern before comparing them.
     */
    public String getMin_date() {
        return min_date;
    }

    public void setMin_date(String min_date) {
        this.min_date = min_date;
    }

    public String getMax_date() {
        return max_date;
    }

    public void setMax_date(String max_date) {
        this.max_date = max_date;
    }

    public String getMin_option() {
        return min_option;
    }

    public void setMin_option(String min_option) {
        this.min_option = min_option;
    }

    public String getMax_option() {
        return max_option;
    }

    public void setMax_option(String max_option) {
        this.max_option = max_option;
    }

    /**
     * earliest_time and latest_time are plain strings with no ordering enforced, so latest_time
     * may hold an earlier time than earliest_time.
     */
    public String getEarliest_time() {
        return earliest_time;
    }

    public void setEarliest_time(String earliest_time) {
        this.earliest_time = earliest_time;
    }

    public String getLatest_time() {
        return latest_time;
    }

    public void setLatest_time(String latest_time) {
        this.latest_time = latest_time;
    }

    /**
     * The number_date triple (required, regex, hide) is state separate from the text triple
     * further down. Setting one group never touches the other.
     */
    public String getRequired_number_date() {
        return required_number_date;
    }

    public void setRequired_number_date(String required_number_date) {
        this.required_number_date = required_number_date;
    }

    public String getRegex_number_date() {
        return regex_number_date;
    }

    public void setRegex_number_date(String regex_number_date) {
        this.regex_number_date = regex_number_date;
    }

    public String getHide_number_date() {
        return hide_number_date;
    }

    public void setHide_number_date(String hide_number_date) {
        this.hide_number_date = hide_number_date;
    }

    public String getRequired_dropdown_radio() {
        return required_dropdown_radio;
    }

    public void setRequired_dropdown_radio(String required_dropdown_radio) {
        this.required_dropdown_radio = required_dropdown_radio;
    }

    public String getHide_dropdown_radio() {
        return hide_dropdown_radio;
    }

    public void setHide_dropdown_radio(String hide_dropdown_radio) {
        this.hide_dropdown_radio = hide_dropdown_radio;
    }

    /**
     * description and default_value are passed through unchanged. default_value is not applied to
     * any other field by this class.
     */
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDefault_value() {
        return default_value;
    }

    public void setDefault_value(String default_value) {
        this.default_value = default_value;
    }

    public String getLong_answer_text() {
        return long_answer_text;
    }

    public void setLong_answer_text(String long_answer_text) {
        this.long_answer_text = long_answer_text;
    }

    public String getRequired_text() {
        return required_text;
    }

    public void setRequired_text(String required_text) {
        this.required_text = required_text;
    }

    public String getRegex_text() {
        return regex_text;
    }

    public void setRegex_text(String regex_text) {
        this.regex_text = regex_text;
    }

    public String getHide_text() {
        return hide_text;
    }

    public void setHide_text(String hide_text) {
        this.hide_text = hide_text;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    /**
     * type is free text. Nothing here restricts it to known values or ties it to which settings
     * group is filled in.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getField_name() {
        return field_name;
    }

    public void setField_name(String field_name) {
        this.field_name = field_name;
    }

    /**
     * option is a single String. If it carries several choices, they stay in one undivided value,
     * since this class does not split it.
     */
    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
