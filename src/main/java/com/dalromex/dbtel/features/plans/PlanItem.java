package com.dalromex.dbtel.features.plans;

/**
 * Class that encapsulates data received in JSON containing Plans
 */
public class PlanItem {

    /**
     * ID of a Plan got from BE
     */
    private int id;

    /**
     * Description of a plan.
     */
    private String description;

    /**
     * Plan name. It is displayed as the title of a row in Plans list
     */
    private String name;

    /**
     * Number of periods the plan covers.
     */
    private int periodCount;

    /**
     * Base price of a plan.
     */
    private double basePrice;

    /**
     * Actual price of a plan.
     */
    private double price;

    /**
     * Indicates whether plan is active or not
     */
    private boolean active;

    /**
     * Indicated whether plan is available or not
     */
    private boolean available;

    /**
     * Indicates the expiration date of a plan
     */
    private String expiry;

    /**
     * Returns unique plan numeric identifier
     *
     * @return Unique identifier or 0 if not set
     */
    public int getId() {
        // Stays 0 until setId is called.
        return id;
    }

    /**
     * Sets identifier of a plan
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns plan description
     *
     * @return Description of a plan or NULL if not set
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets description for a plan
     *
     * @param description Description of a plan
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns plan name
     *
     * @return Name of a plan or null if not set
     */
    public String getName() {
        return name;
    }

    /**
     * Sets name for a plan
     *
     * @param name Name of a plan
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Method sets period count for a plan
     *
     * @param periodCount Period count for a plan
     */


    public void setPeriodCount(int periodCount) {
        // Stored but never read in this class.
        this.periodCount = periodCount;
    }

    /**
     * Method sets base price for a plan
     *
     * @param basePrice Base price of a plan
     */
    public void setBasePrice(double basePrice) {
        // Stored but never read in this class; getPrice returns the separate actual price.
        this.basePrice = basePrice;
    }

    /**
     * Returns actual plan price for a plan
     *
     * @return Actual plan price for a plan
     */
    public double getPrice() {
        // Filled from the "sc" field, not from the base price "pc".
        return price;
    }

    /**
     * Setter for an actual plan price (refer to getPrice)
     *
     * @param price Actual plan price
     */
    public void setPrice(double price) {
        this.price = price;
    }

    /**
     * Getter for an actual active state of a plan
     *
     * @return true if plan is Active and user just has this plan, otherwise false.
     */
    public boolean isActive() {
        // Decides both the row label in PlansAdapter and whether PlanInfoActivity allows buying.
        return active;
    }

    /**
     * Setter for an active state of a plan
     *
     * @param active true if plan is Active, otherwise false.
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Setter for an availability state of a plan
     *
     * @param available true if plan is available, otherwise false.
     */
    public void setAvailable(boolean available) {
        // Stored but never read in this class.
        this.available = available;
    }

    /**
     * Setter for an actual expiration date of a plan
     *
     * @param expiry Date of plan expiration
     */
    public void setExpiry(String expiry) {
        // Kept as the raw string from the reply; nothing here parses it.
        this.expiry = expiry;
    }
}
