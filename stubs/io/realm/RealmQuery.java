package io.realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Stand-in for Realm's query (see io.realm.Realm): conditions on field values, then the sort,
 * then the limit, applied to the objects of one class when a find method runs.
 */
public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Predicate<Object>> conditions = new ArrayList<>();
    private Comparator<Object> order;
    private long limit = -1;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        conditions.add(object -> Objects.equals(Realm.value(object, fieldName), value));
        return this;
    }

    /** Conditions are joined by AND anyway. */
    public RealmQuery<E> and() {
        return this;
    }

    /** Both ends included. */
    public RealmQuery<E> between(String fieldName, long from, long to) {
        conditions.add(object -> {
            long value = ((Number) Realm.value(object, fieldName)).longValue();
            return value >= from && value <= to;
        });
        return this;
    }

    public RealmQuery<E> in(String fieldName, String[] values) {
        List<String> list = Arrays.asList(values);
        conditions.add(object -> list.contains(Realm.value(object, fieldName)));
        return this;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        Comparator<Object> ascending = Comparator.comparing(object -> (Comparable) Realm.value(object, fieldName),
                Comparator.nullsFirst(Comparator.naturalOrder()));
        order = sortOrder == Sort.DESCENDING ? ascending.reversed() : ascending;
        return this;
    }

    public RealmQuery<E> limit(long limit) {
        // Realm throws on a limit below one; here 0 finds nothing and a negative limit sets none.
        this.limit = limit;
        return this;
    }

    /** A copy of the first match, or null. */
    public E findFirst() {
        List<RealmObject> found = matches();
        // A detached copy, unlike Realm's managed object, so setting its fields here stores
        // nothing.
        return found.isEmpty() ? null : clazz.cast(Realm.copy(found.get(0)));
    }

    public RealmResults<E> findAll() {
        // A snapshot of copies, unlike Realm's live results.
        return new RealmResults<>(realm, clazz, matches());
    }

    private List<RealmObject> matches() {
        List<RealmObject> found = new ArrayList<>();
        for (RealmObject object : realm.rows(clazz)) {
            if (conditions.stream().allMatch(condition -> condition.test(object))) {
                found.add(object);
            }
        }
        if (order != null) {
            found.sort(order);
        }
        if (limit >= 0 && found.size() > limit) {
            found = new ArrayList<>(found.subList(0, (int) limit));
        }
        return found;
    }
}
