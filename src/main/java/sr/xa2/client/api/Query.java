/*
 * Collects Expression conditions in the order they are added and turns them into a raw
 * QueryCriteriaType, one criteria element per expression. reset() empties the list so the same
 * Query can be reused.
 */
package sr.xa2.client.api;

import com.swissre.schemas.dwp._2012._07.xa2_types.CriteriaElementType;
import com.swissre.schemas.dwp._2012._07.xa2_types.CriteriaFieldNameEnumType;
import com.swissre.schemas.dwp._2012._07.xa2_types.CriteriaOperatorEnumType;
import com.swissre.schemas.dwp._2012._07.xa2_types.QueryCriteriaType;

import java.util.ArrayList;
import java.util.List;

public class Query {
	
	private List<Expression<?>> expressions = new ArrayList<Expression<?>>();
	
	
	public void add(Expression<?> expression) {
		expressions.add(expression);
	}
	
	public void reset() {
		expressions.clear();
	}

	/**
	 * Refuses an empty query, so criteria with zero conditions are never built. The elements keep
	 * the order in which add was called.
	 */
	protected QueryCriteriaType getRawQueryCriteria() throws XA2ClientException {
		
		if (expressions.size() == 0) {
			throw new XA2ClientException("Query must contain at least one query condition.");
		}
		
		QueryCriteriaType rawQueryCriterion = new QueryCriteriaType();

		for (Expression<?> expression : expressions) {
			rawQueryCriterion.getCriteriaElement().add(convert(expression));
		}
		return rawQueryCriterion;
	}

	/**
	 * Field and operator are carried across by their string value, so each value must also exist
	 * in the raw schema enums. The value is taken from getValueAsString.
	 */
	private CriteriaElementType convert(Expression<?> expression) {

		CriteriaElementType rawCriteriaElement = new CriteriaElementType();
		
		rawCriteriaElement.setFieldName(
				CriteriaFieldNameEnumType.fromValue(expression.getField().value()));
		
		rawCriteriaElement.setOperator(
				CriteriaOperatorEnumType.fromValue(expression.getOperator().value()));
		
		rawCriteriaElement.setValue(
				expression.getValueAsString());
		
		return rawCriteriaElement;
	}

	
	@Override
	public String toString() {

		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("QueryCriteria [");

		for (Expression<?> expression : expressions) {
			stringBuilder.append("\n  ").append(expression.toString());
		}

		stringBuilder.append("\n").append("]");

		return stringBuilder.toString();
	}
}
