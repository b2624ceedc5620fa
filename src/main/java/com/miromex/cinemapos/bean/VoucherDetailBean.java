/*
 * Holds the details of one voucher as plain fields, each with a getter and a setter. These are
 * usage text, an exchange value, ids and type codes, a name, string ids with matching operand
 * strings for movie, cinema, city and schedule, and an integer discount price and threshold. No
 * method combines or checks the values, so any rule built from them lives with the caller.
 */
package com.miromex.cinemapos.bean;

/**
 * Unlike VoucherBean, this class implements no interface, so it is neither Serializable nor usable
 * as a multi-item adapter entity.
 */
public class VoucherDetailBean {

    /**
     * instructions  卡券使用说明
     * exchangePrice  兑换值
     */
    private String instructions;
    private int exchangePrice;
    private int id;
    /**
     * applyType, useType and isBindUser are bare ints that default to 0, and their code values are
     * not defined in this class.
     */
    private int applyType;
    private int useType;
    private int isBindUser;
    private String name;
    private String movieType;
    /**
     * Movie, cinema, city and schedule each pair an id string with an Operand string. Nothing here
     * ties a pair together; each field is set and read on its own.
     */
    private String movieId;
    private String movieIdOperand;
    private String cinemaId;
    private String cinemaIdOperand;
    private String cityId;
    private String cityIdOperand;
    private String scheduleId;
    private String scheduleIdOperand;
    /**
     * Both amounts are ints, and no check relates the two or limits their sign.
     */
    private int discountPrice;
    private int discountThreshold;

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public int getExchangePrice() {
        return exchangePrice;
    }

    public void setExchangePrice(int exchangePrice) {
        this.exchangePrice = exchangePrice;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getApplyType() {
        return applyType;
    }

    public void setApplyType(int applyType) {
        this.applyType = applyType;
    }

    public int getUseType() {
        return useType;
    }

    public void setUseType(int useType) {
        this.useType = useType;
    }

    public int getIsBindUser() {
        return isBindUser;
    }

    public void setIsBindUser(int isBindUser) {
        this.isBindUser = isBindUser;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMovieType() {
        return movieType;
    }

    public void setMovieType(String movieType) {
        this.movieType = movieType;
    }

    public String getMovieId() {
        return movieId;
    }

    public void setMovieId(String movieId) {
        this.movieId = movieId;
    }

    public String getMovieIdOperand() {
        return movieIdOperand;
    }

    public void setMovieIdOperand(String movieIdOperand) {
        this.movieIdOperand = movieIdOperand;
    }

    public String getCinemaId() {
        return cinemaId;
    }

    public void setCinemaId(String cinemaId) {
        this.cinemaId = cinemaId;
    }

    public String getCinemaIdOperand() {
        return cinemaIdOperand;
    }

    public void setCinemaIdOperand(String cinemaIdOperand) {
        this.cinemaIdOperand = cinemaIdOperand;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityIdOperand() {
        return cityIdOperand;
    }

    public void setCityIdOperand(String cityIdOperand) {
        this.cityIdOperand = cityIdOperand;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public String getScheduleIdOperand() {
        return scheduleIdOperand;
    }

    public void setScheduleIdOperand(String scheduleIdOperand) {
        this.scheduleIdOperand = scheduleIdOperand;
    }

    public int getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(int discountPrice) {
        this.discountPrice = discountPrice;
    }

    public int getDiscountThreshold() {
        return discountThreshold;
    }

    public void setDiscountThreshold(int discountThreshold) {
        this.discountThreshold = discountThreshold;
    }
}
