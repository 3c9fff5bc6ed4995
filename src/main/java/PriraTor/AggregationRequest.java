package PriraTor;

import java.util.Vector;

/**
 * One Elasticsearch aggregation: a metric (avg, sum, value_count...) or a terms bucket, with the
 * paths where its results are read from the response.
 */
public class AggregationRequest {
	/**
	 * kind is one of these two, fixed when constructed.
	 */
	public static final int METRIC = 0;
	public static final int BUCKET = 1;

	public final int kind;
	public String name = "";
	public String aggregationType = "";
	public String parameterName = "";
	public String parameterValue = "";
	/** -1 leaves the size out of the request. */
	public int size = -1;
	public String order = "";
	public String filter = "";
	/** Where the aggregation's value is read, e.g. "/json/aggregations/[sum_x]/value". */
	public String resultPath = "";
	/** For a bucket, the path of its buckets, which repeats once per result row. */
	public String bucketPath = "";
	/**
	 * Nested aggregations; empty when there are none.
	 */
	public Vector<AggregationRequest> subAggregations = new Vector<AggregationRequest>();

	public AggregationRequest(int kind) {
		this.kind = kind;
	}

	public AggregationRequest(int kind, String name, String aggregationType, String parameterName, String parameterValue) {
		this(kind);
		this.name = name;
		this.aggregationType = aggregationType;
		this.parameterName = parameterName;
		this.parameterValue = parameterValue;
	}
}
