package offer;

import db.annotation.Entity;

/** A cached rewarded-video offer. */
@Entity(tableName = "rx_offer_reward_video")
public class RewardVideoEntity extends OfferVideo {
}
