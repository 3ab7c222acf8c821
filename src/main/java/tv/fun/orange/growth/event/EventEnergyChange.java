/*
 * Describes a change of energy as a kind code plus an amount.
 */
package tv.fun.orange.growth.event;

public class EventEnergyChange {
    /**
     * Intended values for type; the constructor stores whatever int it is given without checking
     * it against these.
     */
    public static final int ADD_ENERGY = 1;
    public static final int ADD_PEST = 2;

    private int type;
    private int addEnergy;

    public EventEnergyChange(int type, int addEnergy) {
        this.type = type;
        this.addEnergy = addEnergy;
    }

    public int getAddEnergy() {
        return addEnergy;
    }

    public int getType() {
        return type;
    }
}
