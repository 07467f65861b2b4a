package game.logic;

/**
 * Records the attacker's id, name and current action name at construction. equals compares all
 * three, so two records match only for the same attacker using the same action.
 */
final class HitRecord {
    private final int attacker_id;
    private final String attacker_name;
    private final String attacker_action_name;

    public HitRecord(Sprite attacker) {
        attacker_id = attacker.getId();
        attacker_name = attacker.name;
        attacker_action_name = attacker.getCurActionName();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof HitRecord) {
            HitRecord other = (HitRecord) o;
            return other.attacker_id == attacker_id
                    && other.attacker_name.equals(attacker_name)
                    && other.attacker_action_name.equals(attacker_action_name);
        }
        return false;
    }
}
